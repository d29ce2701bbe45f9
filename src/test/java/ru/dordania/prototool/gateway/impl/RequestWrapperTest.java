/*
 * Checks the shared request rules through concrete gateways against a LocalServer. It covers form
 * encoding of awkward values and the message built for a failed call, which names URL, parameters
 * and status. It also checks that the squad gateway reports a failure as a GatewayException
 * carrying the status.
 */
package ru.dordania.prototool.gateway.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import ru.dordania.commons.exceptions.GatewayException;
import ru.dordania.exceptions.ErrorException;
import ru.dordania.prototool.gateway.LocalServer;
import ru.dordania.prototool.gateway.LocalServer.Reply;

/** The rules of AbstractHttpGateway's and AbstractServiceGateway's request wrappers, through gateways built on them. */
class RequestWrapperTest {

    @Test
    void httpGatewayEncodesFormValuesAndNamesUrlParametersAndStatusOfAFailure() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            AbstractProfileServiceGateway profiles = ProfileServiceGatewayTest.gateway(server);
            server.answer(request -> Reply.json("{}"));
            // The avatar holds a space, '&', '=', '+' and a non-ASCII letter.
            profiles.updateAvatar(7, "a b&c=d+é").toCompletableFuture().get(10, TimeUnit.SECONDS);
            // Form encoding turns the space into '+', '&' into %26, '=' into %3D, '+' into %2B and
            // é into its UTF-8 bytes %C3%A9; the raw body is the failure message.
            assertTrue(server.last().text().contains("avatar=a+b%26c%3Dd%2B%C3%A9"), server.last().text());
            // Decoding the field through params gives back the original text.
            assertEquals("a b&c=d+é", server.last().params().get("avatar"));

            // A 201 is still a failure for getSession, so only the status counts here.
            server.answer(request -> new Reply(201, "{}".getBytes()));
            // The message joins base URL and path, the parameters as JSON, and the status, with
            // the separators exactly as shown.
            assertEquals("Url " + server.url() + "/session/find| Params {\"sessionId\":\"s1\"} | Status 201",
                assertInstanceOf(ErrorException.class, LocalServer.failure(IdentityServiceGatewayTest.gateway(server).getSession("s1"))).getMessage());
            server.answer(request -> new Reply(503, new byte[0]));
            assertEquals("Url " + server.url() + "/profilesevice/sts/1.0/get| Params {\"profileId\":\"7\"} | Status 503",
                assertInstanceOf(ErrorException.class, LocalServer.failure(profiles.getProfile(7))).getMessage());
        }
    }

    @Test
    void serviceGatewayFailsWithTheStatus() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            server.answer(request -> new Reply(404, new byte[0]));
            // The squad gateway fails with a GatewayException whose status is the HTTP status,
            // here 404.
            assertEquals(404, assertInstanceOf(GatewayException.class, LocalServer.failure(SquadServiceGatewayTest.gateway(server).getSquad(1))).getStatus());
        }
    }
}
