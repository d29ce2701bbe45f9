/*
 * Tests AbstractProtoGateway against a LocalServer started once for the class and closed after all
 * tests. Each test sets the server's answer, sends a gift-give request, and checks either what the
 * server received or which exception the reply produces; the failure helper installs a canned
 * reply and returns the exception the send ends with, checked against the expected type.
 */
package ru.dordania.prototool.gateway;

import static org.junit.jupiter.api.Assertions.*;
import static ru.dordania.tactics.baseproto.Packet.PacketType.*;

import org.junit.jupiter.api.*;

import ru.dordania.exceptions.*;
import ru.dordania.prototool.gateway.LocalServer.Reply;
import ru.dordania.tactics.baseproto.*;
import ru.dordania.tactics.giftproto.*;

class AbstractProtoGatewayTest {
    static LocalServer server;
    static AbstractProtoGateway gateway;

    @BeforeAll
    static void start() throws Exception {
        server = LocalServer.start();
        gateway = new AbstractProtoGateway(LocalServer.wsClient(), server.url() + "/proto") {
            // Supplies the service token that the gateway sends as X-Service-Access-Token.
            @Override protected String getToken() { return "token"; }
        };
    }

    @AfterAll
    static void stop() { server.close(); }

    @Test
    void postsThePacketWithItsHeadersAndGivesTheReplyBody() throws Exception {
        RQ_GiftGive body = RQ_GiftGive.newBuilder().setCode("c").build();
        server.answer(r -> Reply.packet(RS_GIFT_GIVE, RS_GiftGive.newBuilder().setChangeMoney(5).build()));

        // "acc" is sent as X-Access-Token, and the reply packet's body comes back as bytes that
        // parse to a change money of 5.
        assertEquals(5, RS_GiftGive.parseFrom(gateway.sendProto("acc", RQ_GIFT_GIVE, RS_GIFT_GIVE, body, true).toCompletableFuture().get()).getChangeMoney());
        assertEquals("POST", server.last().method());
        assertEquals("/proto", server.last().path());
        assertEquals(Packet.newBuilder().setType(RQ_GIFT_GIVE).setBody(body.toByteString()).build(), server.last().packet());
        assertEquals("acc", server.last().header("X-Access-Token"));
        assertEquals("token", server.last().header("X-Service-Access-Token"));

        // With the flag false and no access token, the request carries an empty X-Access-Token and
        // no X-Service-Access-Token, and sendProtoGetResponse returns the whole reply Packet
        // instead of its body.
        assertEquals(RS_GIFT_GIVE, gateway.sendProtoGetResponse(RQ_GIFT_GIVE, RS_GIFT_GIVE, body, false).toCompletableFuture().get().getType());
        assertEquals("", server.last().header("X-Access-Token"));
        assertNull(server.last().header("X-Service-Access-Token"));
    }

    @Test
    void replyRules() {
        WarningException warning = failure(Reply.packet(RS_WARNING, RS_Warning.newBuilder().setMessage("slow down")
            .setType(RS_Warning.WarningType.WARNING_TYPE_BAD_REQUEST).build()), WarningException.class);
        assertEquals("slow down", warning.getMessage());
        assertEquals(1, warning.getCode());
        ErrorException error = failure(Reply.packet(RS_ERROR, RS_Error.newBuilder().setMessage("no money").setId(42).build()), ErrorException.class);
        assertEquals("no money", error.getMessage());
        assertEquals(42, error.getId());
        assertEquals("down", failure(Reply.packet(RS_FATAL_ERROR, RS_FatalError.newBuilder().setMessage("down").build()), FatalErrorException.class).getMessage());
        // A well-formed reply whose type is neither the expected response nor an error type fails
        // with warning code 2.
        assertEquals(2, failure(Reply.packet(RS_CONTRACT_GET, RS_GiftGive.getDefaultInstance()), WarningException.class).getCode());
        // HTTP 500 with an empty body gives warning code 1.
        assertEquals(1, failure(new Reply(500, new byte[0]), WarningException.class).getCode());
        // A 200 reply whose body is not a Packet fails with a WarningException; its code is not
        // checked here.
        failure(new Reply(200, new byte[] {(byte) 0xff}), WarningException.class);
    }

    static <T extends Throwable> T failure(Reply reply, Class<T> type) {
        server.answer(r -> reply);
        return assertInstanceOf(type, LocalServer.failure(gateway.sendProto(RQ_GIFT_GIVE, RS_GIFT_GIVE, RQ_GiftGive.getDefaultInstance(), false)));
    }
}
