/*
 * Drives StaticProtoGateway against a LocalServer mounted at "/static". It checks that each of the
 * ten static calls posts a protobuf Packet of its own request type with a Base64 service token.
 * The reply body must be parsed into the call's result. Two further tests cover a null client
 * secret, which sends no token, and three failure replies: a bad status, a body that is not a
 * Packet, and a Packet whose body cannot be parsed.
 */
package ru.dordania.prototool.gateway.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.CompletionStage;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import ru.dordania.commons.exceptions.GatewayException;
import ru.dordania.commons.exceptions.ServiceException;
import ru.dordania.commons.identity.service.to.service.ServicesSecrets;
import ru.dordania.prototool.gateway.LocalServer;
import ru.dordania.prototool.gateway.LocalServer.Reply;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.baseproto.Packet.PacketType;
import ru.dordania.tactics.baseproto.RS_Warning;
import ru.dordania.tactics.staticproto.RQ_Properties;

class StaticProtoGatewayTest {

    // a body with field 1 set: each empty RS_ message keeps it as an unknown field
    static final ByteString BODY = RS_Warning.newBuilder().setMessage("static").build().toByteString();

    /**
     * The gateway gets a full endpoint URL; clientSecret may be null.
     */
    static StaticProtoGateway gateway(LocalServer server, ServicesSecrets clientSecret) {
        return new StaticProtoGateway(LocalServer.wsClient(), server.url() + "/static", clientSecret);
    }

    /**
     * Waits with no timeout.
     */
    static Object get(CompletionStage<?> stage) throws Exception {
        return stage.toCompletableFuture().get();
    }

    @Test
    void eachCallSendsItsOwnPacketAndParsesTheReplyBody() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            // Every call gets the same reply, a Packet of type UNKNOWN around BODY, and each call
            // still parses it.
            server.answer(request -> new Reply(200, Packet.newBuilder().setType(PacketType.UNKNOWN).setBody(BODY).build().toByteArray()));
            StaticProtoGateway gateway = gateway(server, ServicesSecrets.PROFILE);
            // Map.of takes at most ten pairs, so an eleventh call would need Map.ofEntries;
            // iteration order is not fixed, so calls run in no set sequence.
            Map<PacketType, Supplier<CompletionStage<?>>> calls = Map.of(
                PacketType.RQ_STATIC_PROPERTY, () -> gateway.getProperties(RQ_Properties.PropertyType.PROPERTY_TYPE_ALL),
                PacketType.RQ_STATIC_APPEARANCES, gateway::getAppearances,
                PacketType.RQ_STATIC_CLASSES, gateway::getClasses,
                PacketType.RQ_STATIC_CLASS_SKILL_MAPS, gateway::getClassSkillMaps,
                PacketType.RQ_STATIC_EXPERIENCE, gateway::getExperience,
                PacketType.RQ_STATIC_FRACTIONS, gateway::getFractions,
                PacketType.RQ_STATIC_GENDERS, gateway::getGenders,
                PacketType.RQ_STATIC_RACES, gateway::getRaces,
                PacketType.RQ_STATIC_RANKS, gateway::getRanks,
                PacketType.RQ_STATIC_SKILLS, gateway::getSkills);

            for (PacketType type : calls.keySet()) {
                // Each reply is a generated message, so it can be turned back into bytes below.
                GeneratedMessageV3 reply = (GeneratedMessageV3) get(calls.get(type).get());
                LocalServer.Request request = server.last();
                // last() is read right after each call, and the server answers before the stage
                // completes, so it is this call's request.
                assertEquals(type, request.packet().getType());
                // Method, path and Content-Type are joined to compare in one go.
                assertEquals("POST /static application/x-google-protobuf", request.method() + " " + request.path() + " " + request.header("Content-Type"));
                // Equal bytes show that BODY, carried through the reply type's unknown fields, was
                // parsed from the Packet's body; the type name labels a mismatch.
                assertEquals(BODY, reply.toByteString(), type.name());
                // The token header is Base64 text; once decoded, only its prefix is checked.
                String token = new String(Base64.getDecoder().decode(request.header("X-Service-Access-Token")), StandardCharsets.UTF_8);
                assertTrue(token.startsWith("PROFILE:STATIC:"), token);
            }
        }
    }

    @Test
    void noClientSecretSendsNoToken() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            // Replies with an empty RS_Warning body, which every static reply type can parse.
            server.answer(request -> Reply.packet(PacketType.UNKNOWN, RS_Warning.getDefaultInstance()));
            get(gateway(server, null).getSkills());
            // Without a client secret the request carries no token header at all.
            assertNull(server.last().header("X-Service-Access-Token"));
        }
    }

    @Test
    void badStatusAndUnparsableReplyFail() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            StaticProtoGateway gateway = gateway(server, ServicesSecrets.PROFILE);

            server.answer(request -> new Reply(503, new byte[0]));
            // A 503 fails the stage with a GatewayException carrying that status.
            assertEquals(503, assertInstanceOf(GatewayException.class, LocalServer.failure(gateway.getRanks())).getStatus());

            // A 200 whose body is not a Packet fails with ServiceException.
            server.answer(request -> new Reply(200, new byte[] {(byte) 0xff}));
            assertInstanceOf(ServiceException.class, LocalServer.failure(gateway.getRanks()));

            // A valid Packet with no type set and an unparsable body also fails with
            // ServiceException.
            server.answer(request -> new Reply(200, Packet.newBuilder().setBody(ByteString.copyFrom(new byte[] {(byte) 0xff})).build().toByteArray()));
            assertInstanceOf(ServiceException.class, LocalServer.failure(gateway.getRanks()));
        }
    }
}
