/*
 * Collects analytics events in memory and sends them in batches. Each public method builds a
 * message with BuilderMessageOpenlead, adds its event-specific parameters, and appends it under a
 * lock to a shared list. A scheduled task swaps that list out once a minute and converts the batch
 * to XML with OpenleadXmlConverter. It then hands the XML to the gateway on a separate
 * single-thread executor. Nothing is sent at call time; only getOpenleadID goes straight to the
 * gateway.
 */
package ru.dordania.prototool.gateway.impl.openlead;

import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import ru.dordania.datapack.templates.contract.ContractMode;
import ru.dordania.prototool.gateway.IOpenleadGateway;
import ru.dordania.prototool.gateway.IOpenleadService;

@Singleton
public class OpenleadService implements IOpenleadService {
    private final IOpenleadGateway gateway;
    /**
     * A single thread, so XML batches reach the gateway one at a time in flush order, and slow
     * sends never delay the scheduler.
     */
    private final Executor executorSendXml = Executors.newSingleThreadExecutor();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    private final List<BuilderMessageOpenlead.MessageOpenlead> listMessage = new ArrayList<>();
    /**
     * Guards listMessage, which callers of the public methods and the scheduler thread use
     * concurrently; ArrayList is not thread-safe on its own.
     */
    private final ReentrantLock listMessageLock = new ReentrantLock();

    @Inject
    public OpenleadService(IOpenleadGateway gateway) {
        this.gateway = gateway;

        // Flushes queued messages once a minute.
        scheduler.scheduleAtFixedRate(() -> {
            // The first flush runs 60 seconds after construction, and messages added during a
            // flush wait for the next tick. An exception escaping this task stops all later runs,
            // as ScheduledExecutorService does for periodic tasks.
            List<BuilderMessageOpenlead.MessageOpenlead> listCopy = copyAndClearMessageList();
            if (listCopy.size() > 0) {
                this.processMessageList(listCopy);
            }
        },60, 60, TimeUnit.SECONDS);
    }

    @Override
    @Deprecated
    public void registration(String userId, String ip) {
        BuilderMessageOpenlead.MessageOpenlead message = BuilderMessageOpenlead.build(userId).registration();

        if (Strings.isNullOrEmpty(ip)) {
            ip = "0.0.0.0";
        }

        message
                .addParam("UserIP", ip)
                .addParam("OpenleadID", "0")
                .addParam("platform", "pc");

        addMessage(message);
    }

    @Override
    public void registration(String userId, String openleadID, String platform, String ip) {
        BuilderMessageOpenlead.MessageOpenlead message = BuilderMessageOpenlead.build(userId).registration();

        if (Strings.isNullOrEmpty(ip)) {
            ip = "0.0.0.0";
        }

        message
                .addParam("UserIP", ip)
                .addParam("OpenleadID", openleadID)
                .addParam("platform", platform);

        addMessage(message);
    }

    @Override
    public void logout(String userId) {
        BuilderMessageOpenlead.MessageOpenlead message = BuilderMessageOpenlead.build(userId).logout();
        addMessage(message);
    }

    @Override
    @Deprecated
    public void authorization(String userId, String dateReg) {
        BuilderMessageOpenlead.MessageOpenlead message = BuilderMessageOpenlead.build(userId).login();
        message.addParam("dateReg", dateReg).addParam("platform", "pc");
        addMessage(message);
    }

    @Override
    public void authorization(String userId, String dateReg, String platform) {
        BuilderMessageOpenlead.MessageOpenlead message = BuilderMessageOpenlead.build(userId).login();
        message.addParam("dateReg", dateReg).addParam("platform", platform);
        addMessage(message);
    }

    @Override
    public void send(BuilderMessageOpenlead.MessageOpenlead message) {
        addMessage(message);
    }

    @Override
    public void battleCompleted(String userId, boolean isWin, ContractMode contractMode) {
        // contractMode must not be null, since name() is called on it. PVE maps to PvE and every
        // other mode to PvP, so a win in PVE gives the values 1;PVE;PvE.
        BuilderMessageOpenlead.MessageOpenlead message = BuilderMessageOpenlead.build(userId).event("battle_completed");
        message
                .addParam("result", isWin ? "1" : "0")
                .addParam("contractMode", contractMode.name())
                .addParam("pvpOrPve", contractMode == ContractMode.PVE ? "PvE" : "PvP");
        addMessage(message);
    }

    @Override
    @Deprecated
    public void userUpLevel(String userId, int level) {
        BuilderMessageOpenlead.MessageOpenlead message = BuilderMessageOpenlead.build(userId).event("level");
        message.addParam("level", Integer.valueOf(level).toString()).addParam("platform", "pc");

        addMessage(message);
    }

    @Override
    public void userUpLevel(String userId, int level, String platform) {
        BuilderMessageOpenlead.MessageOpenlead message = BuilderMessageOpenlead.build(userId).event("level");
        message.addParam("level", Integer.valueOf(level).toString()).addParam("platform", platform);

        addMessage(message);
    }

    @Override
    public void setDivisionAfterCalibration(String userId, int divisionLevel) {
        BuilderMessageOpenlead.MessageOpenlead message = BuilderMessageOpenlead.build(userId).event("division");
        message.addParam("divisionLevel", Integer.valueOf(divisionLevel).toString());

        addMessage(message);
    }

    @Override
    public CompletionStage<String> getOpenleadID(String code) {
        // Not queued: the lookup goes directly to the gateway, and its stage is returned
        // unchanged.
        return this.gateway.getOpenLeadID(code);
    }

    private void addMessage(BuilderMessageOpenlead.MessageOpenlead message) {
         this.listMessageLock.lock();
         try {
             this.listMessage.add(message);
         }
         finally {
             this.listMessageLock.unlock();
         }
    }

    private List<BuilderMessageOpenlead.MessageOpenlead> copyAndClearMessageList() {
        this.listMessageLock.lock();
        try {
            // Copying and clearing under one lock puts each message in exactly one batch, even
            // while addMessage runs concurrently.
            List<BuilderMessageOpenlead.MessageOpenlead> listCopy = new ArrayList<>(this.listMessage);

            this.listMessage.clear();
            return listCopy;
        }
        finally {
            this.listMessageLock.unlock();
        }
    }

    private void processMessageList(List<BuilderMessageOpenlead.MessageOpenlead> list) {
        String xml = OpenleadXmlConverter.convertMessageList(list);
        // XML conversion runs on the scheduler thread, and only the send moves to executorSendXml.
        // The returned future is not kept, so nothing here waits for the send or checks its
        // result.
        CompletableFuture.runAsync(() -> {
            this.gateway.sendXml(xml);
        }, this.executorSendXml);
    }
}
