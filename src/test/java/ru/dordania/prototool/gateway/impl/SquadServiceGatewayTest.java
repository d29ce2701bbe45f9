/*
 * Runs each squad gateway call against a LocalServer with canned JSON and checks the method, path
 * and token of the request that arrived. For form or query calls it also checks the parameters. It
 * then posts battle results and decodes the JSON body it sent back into results to compare their
 * fields.
 */
package ru.dordania.prototool.gateway.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionStage;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import ru.dordania.prototool.gateway.LocalServer;
import ru.dordania.prototool.gateway.LocalServer.Reply;
import ru.dordania.prototool.gateway.LocalServer.Request;
import ru.dordania.prototool.gateway.messages.sts.squad.BattleResultMessage;
import ru.dordania.prototool.gateway.messages.sts.squad.BattleResultMessage.BattleResult;
import ru.dordania.prototool.util.GsonUtil;

class SquadServiceGatewayTest {
    /**
     * The second operator has no name, so only the first one's name is asserted.
     */
    static final String OPERATORS = "{\"operators\":[{\"id\":4,\"name\":\"Rex\"},{\"id\":5}]}";
    static final String OPERATOR = "{\"operator\":{\"id\":5,\"skillPoints\":3}}";

    static AbstractSquadServiceGateway gateway(LocalServer server) {
        return new AbstractSquadServiceGateway(server.url(), LocalServer.wsClient()) {
            @Override
            protected String getToken() {
                return "tok";
            }
        };
    }

    /**
     * A null params skips the parameter check, for the JSON-body post whose body is not form
     * fields.
     */
    static <T> T call(LocalServer server, String json, String call, Map<String, String> params, Supplier<CompletionStage<T>> stage) throws Exception {
        T reply = server.call(Reply.json(json), stage);
        Request request = server.last();
        // Every squad call, GET or POST, must carry the token "tok".
        assertEquals(call + " tok", request.method() + " " + request.path() + " " + request.header("X-Service-Access-Token"));
        if (params != null) {
            assertEquals(params, request.params());
        }
        return reply;
    }

    @Test
    void squadCallsReachTheirPathsAndUnwrapTheReplies() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            AbstractSquadServiceGateway gateway = gateway(server);
            // getSquad and getOperators unwrap the "operators" list; getOperator and
            // changeOperatorSkillPoints unwrap the "operator" object.
            assertEquals("Rex", call(server, OPERATORS, "GET /sts/getSquad", Map.of("profileId", "1"), () -> gateway.getSquad(1)).get(0).getName());
            assertEquals(3, call(server, OPERATOR, "GET /sts/getOperator", Map.of("profileId", "1", "operatorId", "5"),
                () -> gateway.getOperator(1, 5)).getSkillPoints());
            assertEquals(5, call(server, OPERATORS, "GET /sts/getOperators", Map.of("profileId", "1"), () -> gateway.getOperators(1)).get(1).getId());
            // The delta is sent as "-2", but the skill points read are the canned 3.
            assertEquals(3, call(server, OPERATOR, "POST /sts/changeOperatorSkillPoints", Map.of("profileId", "1", "operatorId", "5", "skillPointsDelta", "-2"),
                () -> gateway.changeOperatorSkillPoints(1, 5, -2)).getSkillPoints());
            // Checked on the last request, which is the changeOperatorSkillPoints POST.
            assertTrue(server.last().header("Content-Type").startsWith("application/x-www-form-urlencoded"));

            // One result built with all nine arguments and one with just two.
            BattleResultMessage message = new BattleResultMessage(List.of(new BattleResult(1, 4, 250, 1, 2, 3, 4, 5, 30), new BattleResult(1, 5)));
            // The reply body is not JSON, yet the call completes with null.
            assertNull(call(server, "ignored", "POST /sts/battleResult", null, () -> gateway.postBattleResult(message)));
            // The request body is JSON that GsonUtil reads back as a BattleResultMessage.
            List<BattleResult> sent = GsonUtil.fromJson(server.last().text(), BattleResultMessage.class).getResults();
            // Four of the first result's fields must read back as 4, 250, 5 and 30.
            assertEquals("4 250 5 30", sent.get(0).getOperatorId() + " " + sent.get(0).getExperience() + " " + sent.get(0).getEnduranceActionCounter() + " " + sent.get(0).getNeedHealingHP());
            // The two-argument result reads back as totally dead.
            assertTrue(sent.get(1).isTotallyDead());
        }
    }
}
