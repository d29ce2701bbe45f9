/*
 * Checks AbstractAchievementProtoGateway against a LocalServer shared by both tests, with getToken
 * stubbed. Each test sets the server's answer to a canned RS packet and calls the gateway. It then
 * checks the RQ packet posted to /proto and how the reply became domain objects, including how
 * numeric counter types map to CounterType constants.
 */
package ru.dordania.prototool.gateway.impl.proto;

import static org.junit.jupiter.api.Assertions.*;
import static ru.dordania.datapack.templates.achievement.CounterType.*;
import static ru.dordania.tactics.baseproto.Packet.PacketType.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.*;

import ru.dordania.datapack.domains.achievement.Achievement;
import ru.dordania.datapack.domains.achievement.AchievementCounter;
import ru.dordania.prototool.gateway.LocalServer;
import ru.dordania.prototool.gateway.LocalServer.Reply;
import ru.dordania.prototool.gateway.messages.sts.common.AchievementContainer;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.contractproto.*;
import ru.dordania.tactics.typeproto.AchievementCounter.Builder;

class AbstractAchievementProtoGatewayTest {
    static LocalServer server;
    static AbstractAchievementProtoGateway gateway;

    @BeforeAll
    static void start() throws Exception {
        server = LocalServer.start();
        // The anonymous subclass supplies only the token, the one member the tests need filled in.
        gateway = new AbstractAchievementProtoGateway(LocalServer.wsClient(), server.url()) {
            @Override protected String getToken() { return "token"; }
        };
    }

    @AfterAll
    static void stop() { server.close(); }

    /**
     * The proto counter builder is written out in full because the domain AchievementCounter is
     * also imported.
     */
    static Builder counter() {
        return ru.dordania.tactics.typeproto.AchievementCounter.newBuilder();
    }

    @Test
    void getAllConvertsEachAchievementWithItsCounters() throws Exception {
        // One container whose achievement is set between its two counters; the second counter has
        // only type and value, so its id and profile stay at proto defaults.
        server.answer(r -> Reply.packet(RS_ACHIEVEMENT_GET_ALL, RS_AchievementGetAll.newBuilder()
            .addContainer(RS_AchievementGetAll.Container.newBuilder().addCounter(counter().setId(4).setType(2).setValue(50).setProfileId(7))
                .setAchievement(ru.dordania.tactics.typeproto.Achievement.newBuilder().setId(3).setTemplateId(30).setLevel(2).setProfileId(7))
                .addCounter(counter().setType(1).setValue(9))).build()));

        List<AchievementContainer> containers = gateway.getAll(7).toCompletableFuture().get().getContainers();

        Packet sent = server.last().packet();
        assertEquals("/proto", server.last().path());
        assertEquals(RQ_ACHIEVEMENT_GET_ALL, sent.getType());
        assertEquals(7, RQ_AchievementGetAll.parseFrom(sent.getBody()).getProfileId());
        assertEquals(1, containers.size());
        Achievement a = containers.get(0).getAchievement();
        // Achievement fields arrive as id 3, template 30, level 2 and profile 7.
        assertEquals(List.of(3L, 30, 2, 7L), List.of(a.getId(), a.getAchievementTemplateId(), a.getLevel(), a.getProfileId()));
        List<AchievementCounter> c = containers.get(0).getCounters();
        // Type 2 becomes BATTLES and type 1 becomes KILLS, and the counters keep their reply
        // order.
        assertEquals(List.of(4L, BATTLES, 50L, 7L, KILLS, 9L), List.of(c.get(0).getId(), c.get(0).getType(), c.get(0).getValue(),
            c.get(0).getProfileId(), c.get(1).getType(), c.get(1).getValue()));
    }

    @Test
    void counterChangeSendsCountersKeyedByTypeId() throws Exception {
        server.answer(r -> Reply.packet(RS_ACHIEVEMENT_COUNTER_CHANGE, RS_AchievementCounterChange.getDefaultInstance()));

        // The Void stage completes with null once the RS reply arrives.
        assertNull(gateway.counterChange(7, Map.of(KILLS, 5, BATTLES, 3)).toCompletableFuture().get());

        assertEquals(RQ_ACHIEVEMENT_COUNTER_CHANGE, server.last().packet().getType());
        // The CounterType map is sent keyed by numeric type id, KILLS as 1 and BATTLES as 2,
        // together with the profile id.
        assertEquals(RQ_AchievementCounterChange.newBuilder().setProfileId(7).putCounter(1, 5).putCounter(2, 3).build(),
            RQ_AchievementCounterChange.parseFrom(server.last().packet().getBody()));
    }
}
