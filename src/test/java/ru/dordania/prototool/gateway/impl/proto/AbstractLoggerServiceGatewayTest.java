/*
 * Checks that the logger gateway sends each event as a POST to a local server. Login and logout go
 * as form-encoded parameters. Custom events go as a plain-text JSON body, either built from fields
 * or passed through as a raw string. No gateway result is used, so the helper next polls the
 * server's request log for the expected count before reading the newest request.
 */
package ru.dordania.prototool.gateway.impl.proto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;

import java.util.Map;

import org.junit.jupiter.api.Test;

import ru.dordania.prototool.gateway.LocalServer;

class AbstractLoggerServiceGatewayTest {

    /**
     * Waits up to 100 rounds of 50 ms, about five seconds, for count requests. It then asserts the
     * exact count so that a missing or extra request fails, and returns the latest request after
     * checking that it is a POST.
     */
    private static LocalServer.Request next(LocalServer server, int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.requests().size() < count; i++) Thread.sleep(50);
        assertEquals(count, server.requests().size());
        LocalServer.Request r = server.last();
        assertEquals("POST", r.method());
        return r;
    }

    @Test
    void postsLoginLogoutAndCustomEvents() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            AbstractLoggerServiceGateway gateway = new AbstractLoggerServiceGateway(LocalServer.wsClient(), server.url());
            gateway.addEventLoginUser(1, "1.2", "s1");
            LocalServer.Request r = next(server, 1);
            assertEquals("/loggerservice/user/1.0/event/user/login", r.path());
            assertEquals("application/x-www-form-urlencoded; charset=utf-8", r.header("Content-Type"));
            assertEquals(Map.of("accountId", "1", "version", "1.2", "session", "s1"), r.params());

            gateway.addEventLogoutUser(1, "s1");
            r = next(server, 2);
            assertEquals("/loggerservice/user/1.0/event/user/logout", r.path());
            assertEquals(Map.of("accountId", "1", "session", "s1"), r.params());

            gateway.addCustomEvent(1, 2, "buy", Map.of("item", "rifle"));
            r = next(server, 3);
            assertEquals("/loggerservice/user/1.0/event/custom/create", r.path());
            assertEquals("text/plain; charset=utf-8", r.header("Content-Type"));
            // Both sides are parsed, so key order and spacing do not affect the comparison.
            assertEquals(JsonParser.parseString("{\"accountId\":1,\"profileId\":2,\"action\":\"buy\",\"data\":{\"item\":\"rifle\"}}"), JsonParser.parseString(r.text()));

            gateway.addCustomEvent("{\"action\":\"raw\"}");
            r = next(server, 4);
            assertEquals("/loggerservice/user/1.0/event/custom/create", r.path());
            // The raw overload is compared as text, so its body must reach the server unchanged.
            assertEquals("{\"action\":\"raw\"}", r.text());
        }
    }
}
