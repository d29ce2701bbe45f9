/*
 * Sends user login, logout and custom events to a logger service over HTTP without making the
 * caller wait. Each public method queues a task on a private single-thread executor that builds
 * and posts the request. Responses are only written to the trace log. Custom events can be given
 * either as parameters, which are turned into a JSON body first, or as a ready body.
 */
package ru.dordania.prototool.gateway.impl.proto;

import com.google.gson.Gson;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.libs.ws.WSClient;

import ru.dordania.prototool.gateway.AbstractHttpGateway;
import ru.dordania.prototool.gateway.ILoggerService;

public class AbstractLoggerServiceGateway extends AbstractHttpGateway implements ILoggerService {
    private static final Logger logger = LoggerFactory.getLogger(AbstractLoggerServiceGateway.class);

    /**
     * Because the executor has one thread, the tasks that build and post these requests run one at
     * a time in submission order. A slow request setup delays later events, not the caller.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private static final Gson gson = new Gson();

    @Inject
    public AbstractLoggerServiceGateway(WSClient wsClient, String host) {
        // The base constructor takes host and client in the opposite order from this constructor.
        super(host, wsClient);
    }

    public void addEventLoginUser(long accountId, String version, String sessionUuid) {
        // The future from runAsync is discarded, so a failure while sending never reaches the
        // caller of this void method.
        CompletableFuture.runAsync(() ->
                getRequest("/loggerservice/user/1.0/event/user/login", false)
                        .addQueryParameter("accountId", String.valueOf(accountId))
                        .addQueryParameter("version", version)
                        .addQueryParameter("session", sessionUuid)
                        .postUrlencoded(wsResponse -> {log(wsResponse.getBody()); return wsResponse.getBody();}), executor);
    }


    public void addEventLogoutUser(long accountId, String sessionUuid) {
        CompletableFuture.runAsync(() ->
                getRequest("/loggerservice/user/1.0/event/user/logout", false)
                        .addQueryParameter("accountId", String.valueOf(accountId))
                        .addQueryParameter("session", sessionUuid)
                        .postUrlencoded(wsResponse -> {log(wsResponse.getBody()); return wsResponse.getBody();}), executor);

    }


    @Override
    public void addCustomEvent(long accountId, long profileId, String action, Map data) {
        // Serializing happens on the caller's thread; only the send is handed to the executor.
        String body = convertLogCustomEventParamsToJsonBody(accountId, profileId, action, data);
        addCustomEvent(body);
    }

    @Override
    public void addCustomEvent(String body) {
        CompletableFuture.runAsync(() ->
                getRequest("/loggerservice/user/1.0/event/custom/create", false)
                        .postJsonBodyContentTypePlain(body, wsResponse -> {log(wsResponse.getBody()); return wsResponse.getBody();}), executor);
    }

    // The logger service is called without an authorization token
    @Override
    protected String getToken() {
        return null;
    }


    private static void log(String s) {
        // Response bodies are logged only at trace level, so with trace off, responses are read
        // and dropped.
        if (logger.isTraceEnabled()) {
            logger.trace(s);
        }
    }

    /**
     * For example, accountId 1, profileId 2 and action "buy" give a JSON object with those three
     * keys plus "data". HashMap gives no fixed key order, and Gson by default leaves out entries
     * whose value is null.
     */
    public static String convertLogCustomEventParamsToJsonBody(long accountId, long profileId, String action, Map data) {
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("profileId", profileId);
        params.put("action", action);
        params.put("data", data);
        return gson.toJson(params);

    }
}
