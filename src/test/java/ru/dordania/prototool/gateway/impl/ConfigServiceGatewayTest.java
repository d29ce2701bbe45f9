/*
 * Points ConfigServiceGateway at a LocalServer and resolves one service URL three times, each
 * under a different scripted reply: a full entry list, a list lacking the port entry, and a 404.
 * The first reply also checks the query the lookup sent.
 */
package ru.dordania.prototool.gateway.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.typesafe.config.ConfigFactory;

import java.util.Map;

import org.junit.jupiter.api.Test;

import ru.dordania.exceptions.WarningException;
import ru.dordania.prototool.gateway.LocalServer;
import ru.dordania.prototool.gateway.LocalServer.Reply;
import ru.dordania.prototool.gateway.ServiceID;

class ConfigServiceGatewayTest {

    /**
     * Protocol, host and a hostname entry; the hostname value x does not appear in the expected
     * URL, so only protocol, host and port are joined.
     */
    static final String ENTRIES = "{\"name\":\"service.IDENTITY.protocol\",\"value\":\"https\"},"
        + "{\"name\":\"service.IDENTITY.host\",\"value\":\"identity.local\"},{\"name\":\"service.IDENTITY.hostname\",\"value\":\"x\"}";

    @Test
    void looksUpAndJoinsTheServiceUrl() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            // Configuration from a plain map gives the lookup base URL and the env name "stage".
            ConfigServiceGateway gateway = new ConfigServiceGateway(ConfigFactory.parseMap(
                Map.of("configuration.url", server.url(), "configuration.env_name", "stage")), LocalServer.wsClient());

            server.answer(request -> Reply.json("[" + ENTRIES + ",{\"name\":\"service.IDENTITY.port\",\"value\":\"8443\"}]"));
            assertEquals("https://identity.local:8443", gateway.getServiceUrl(ServiceID.IDENTITY).toCompletableFuture().get());
            LocalServer.Request request = server.last();
            assertEquals("GET /configuration/find", request.method() + " " + request.path());
            // app_name is fixed, env_name comes from the config, and name_start is "service." plus
            // the ServiceID name.
            assertEquals(Map.of("app_name", "X-Tactics", "env_name", "stage", "name_start", "service.IDENTITY"), request.params());
            assertNotNull(request.header("X-Service-Access-Token"));

            server.answer(request1 -> Reply.json("[" + ENTRIES + "]"));
            // Without a port entry the lookup completes with null rather than failing.
            assertNull(gateway.getServiceUrl(ServiceID.IDENTITY).toCompletableFuture().get());

            server.answer(request1 -> new Reply(404, new byte[0]));
            // A 404 fails the stage with WarningException code 1.
            assertEquals(1, assertInstanceOf(WarningException.class, LocalServer.failure(gateway.getServiceUrl(ServiceID.IDENTITY))).getCode());
        }
    }
}
