/*
 * Tests the identity gateway's calls against a LocalServer. Each call is answered with canned
 * JSON, and the test then checks the method, path, parameters and token header that reached the
 * server. The shared call helper sets the reply, runs the call, checks the recorded request and
 * returns the parsed result. A second test builds IdentityServiceGateway directly to cover
 * getSession on a good reply and on a 500.
 */
package ru.dordania.prototool.gateway.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionStage;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import ru.dordania.datapack.domains.identity.Session;
import ru.dordania.exceptions.ErrorException;
import ru.dordania.prototool.gateway.LocalServer;
import ru.dordania.prototool.gateway.LocalServer.Reply;
import ru.dordania.prototool.gateway.LocalServer.Request;
import ru.dordania.prototool.gateway.messages.sts.AccountIdSteamIdPair;

class IdentityServiceGatewayTest {

    static AbstractIdentityServiceGateway gateway(LocalServer server) {
        // An anonymous subclass supplies the fixed token "tok", so the header can be compared
        // exactly.
        return new AbstractIdentityServiceGateway(server.url(), LocalServer.wsClient()) {
            @Override
            protected String getToken() {
                return "tok";
            }
        };
    }

    /**
     * Parameters are compared through Request.params, which reads the query for GET calls and the
     * form body for POST calls.
     */
    static <T> T call(LocalServer server, String json, String call, Map<String, String> params, Supplier<CompletionStage<T>> stage) throws Exception {
        T reply = server.call(Reply.json(json), stage);
        Request request = server.last();
        assertEquals(call, request.method() + " " + request.path());
        assertEquals(params, request.params());
        // GET calls must carry no token header and every other call must carry "tok": GET
        // /session/find expects null and POST /session/update expects "tok".
        assertEquals(call.startsWith("GET") ? null : "tok", request.header("X-Service-Access-Token"));
        return reply;
    }

    @Test
    void identityCallsSendTheirParametersAndParseTheReplies() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            AbstractIdentityServiceGateway gateway = gateway(server);
            // The session id goes out as the sessionId query parameter and comes back parsed from
            // the JSON reply.
            Session session = call(server, "{\"id\":\"s1\",\"accountId\":42}", "GET /session/find", Map.of("sessionId", "s1"), () -> gateway.getSession("s1"));
            assertEquals("s1 42", session.getId() + " " + session.getAccountId());

            // The session goes out as JSON text in the form field "session"; an empty reply body
            // completes the Void stage with null.
            assertNull(call(server, "", "POST /session/update", Map.of("session", "{\"id\":\"s2\",\"accountId\":7}"),
                () -> gateway.updateSession(new Session("s2", 7))));
            // A bare number body "99" is read as a Long.
            assertEquals(99L, call(server, "99", "POST /identity/sts/resolveLogin", Map.of("login", "bob"), () -> gateway.resolveLogin("bob")));
            List<AccountIdSteamIdPair> pairs = call(server, "[{\"accountId\":1,\"steamId\":11},{\"accountId\":2,\"steamId\":22}]",
                "POST /identity/sts/resolveSteamIdsBatch", Map.of("steamIds", "[11,22]"), () -> gateway.resolveSteamIdsBatch(new Long[] {11L, 22L}));
            assertEquals("2 2 22", pairs.size() + " " + pairs.get(1).getAccountId() + " " + pairs.get(1).getSteamId());
            assertNull(call(server, "", "POST /identity/sts/trySteamRequestNotifications", Map.of("accountId", "5"),
                () -> gateway.trySteamRequestNotifications(5)));
            // A body of "true" is read as a Boolean; the numeric arguments arrive as decimal
            // strings.
            assertTrue(call(server, "true", "POST /identity/sts/tryNotifyOfflineOfferFriendToBattle",
                Map.of("initiatorNickname", "Al", "initiatorProfileId", "3", "targetAccountId", "4"), () -> gateway.tryNotifyOfflineOfferFriendToBattle("Al", 3, 4)));
            assertNull(call(server, "", "POST /identity/sts/tryCancelNotifyOfflineOfferFriendToBattle",
                Map.of("initiatorProfileId", "3", "targetAccountId", "4"), () -> gateway.tryCancelNotifyOfflineOfferFriendToBattle(3, 4)));
        }
    }

    @Test
    void identityServiceGatewayGetSessionSendsTheIdItIsGiven() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            // The other abstract methods are stubbed to return null, so only the getSession that
            // IdentityServiceGateway itself provides is used.
            IdentityServiceGateway gateway = new IdentityServiceGateway(server.url(), LocalServer.wsClient()) {
                public CompletionStage<Void> updateSession(Session session) { return null; }
                public CompletionStage<Long> resolveLogin(String login) { return null; }
                public CompletionStage<List<AccountIdSteamIdPair>> resolveSteamIdsBatch(Long[] ids) { return null; }
                public CompletionStage<Void> trySteamRequestNotifications(long accountId) { return null; }
                public CompletionStage<Boolean> tryNotifyOfflineOfferFriendToBattle(String s, long a, long b) { return null; }
                public CompletionStage<Void> tryCancelNotifyOfflineOfferFriendToBattle(long a, long b) { return null; }
            };
            assertEquals(8, call(server, "{\"id\":\"a\",\"accountId\":8}", "GET /session/find", Map.of("sessionId", "a"),
                () -> gateway.getSession("a")).getAccountId());
            // A well-formed session body does not save a 500 reply; the call still fails.
            server.answer(request -> new Reply(500, "{\"id\":\"a\",\"accountId\":8}".getBytes()));
            assertInstanceOf(ErrorException.class, LocalServer.failure(gateway.getSession("a")));
        }
    }
}
