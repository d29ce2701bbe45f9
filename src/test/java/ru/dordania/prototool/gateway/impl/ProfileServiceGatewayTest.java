/*
 * Runs each profile gateway call against a LocalServer answering canned JSON built from PROFILE.
 * It checks that every call is a form POST under /profilesevice/sts/1.0/ with no token header and
 * the expected fields. Each assertion then reads one field from the parsed reply.
 */
package ru.dordania.prototool.gateway.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import java.util.concurrent.CompletionStage;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import ru.dordania.prototool.gateway.LocalServer;
import ru.dordania.prototool.gateway.LocalServer.Reply;
import ru.dordania.prototool.gateway.LocalServer.Request;

class ProfileServiceGatewayTest {
    /**
     * Every reply embeds this profile, so asserted values such as cash 150 come from here and not
     * from the arguments sent.
     */
    static final String PROFILE = "{\"id\":7,\"accountId\":3,\"nickname\":\"Al\",\"cash\":150,\"avatar\":\"a1\",\"fractionId\":2}";

    static AbstractProfileServiceGateway gateway(LocalServer server) {
        return new AbstractProfileServiceGateway(server.url(), LocalServer.wsClient()) {
            @Override
            protected String getToken() {
                return "tok";
            }
        };
    }

    static <T> T call(LocalServer server, String path, Map<String, String> params, Supplier<CompletionStage<T>> stage) throws Exception {
        // getAll is answered with a "profiles" list and every other path with a single "profile"
        // object.
        T reply = server.call(Reply.json(path.equals("getAll") ? "{\"profiles\":[" + PROFILE + "]}" : "{\"profile\":" + PROFILE + "}"), stage);
        Request request = server.last();
        assertEquals("POST /profilesevice/sts/1.0/" + path, request.method() + " " + request.path());
        // startsWith allows a charset after the media type.
        assertTrue(request.header("Content-Type").startsWith("application/x-www-form-urlencoded"));
        assertNull(request.header("X-Service-Access-Token"));
        assertEquals(params, request.params());
        return reply;
    }

    @Test
    void profileCallsPostFormsAndParseTheReplies() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            AbstractProfileServiceGateway gateway = gateway(server);
            assertEquals("Al", call(server, "get", Map.of("profileId", "7"), () -> gateway.getProfile(7)).getProfile().getNickname());
            // A negative delta is sent as "-50", yet the reply still shows 150, because the reply
            // is canned.
            assertEquals(150, call(server, "changeCash", Map.of("profileId", "7", "changeCash", "-50"), () -> gateway.changeCash(7, -50)).getProfile().getCash());
            assertEquals("a1", call(server, "updateAvatar", Map.of("profileId", "7", "avatar", "a1"), () -> gateway.updateAvatar(7, "a1")).getProfile().getAvatar());
            assertEquals(3, call(server, "getAll", Map.of("accountId", "3"), () -> gateway.getProfiles(3)).getProfiles().get(0).getAccountId());
            assertEquals(2, call(server, "create", Map.of("accountId", "3", "nickname", "Al", "avatar", "a1", "fractionId", "2"),
                () -> gateway.createProfile(3, "Al", "a1", 2)).getProfile().getFractionId());
        }
    }
}
