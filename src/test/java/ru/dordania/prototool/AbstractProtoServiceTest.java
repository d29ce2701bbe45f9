/*
 * Tests request dispatch in AbstractProtoService with a profile-get handler that echoes the
 * request's account and profile ids and adds a fixed nickname. The static helpers build request
 * packets and wrap bytes as a request body, and the other test classes reuse them. The tests cover
 * normal dispatch, a second registration for the same request type, and failures from unreadable
 * bytes.
 */
package ru.dordania.prototool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.Test;

import play.mvc.Http;

import ru.dordania.exceptions.WarningException;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.profileproto.RQ_ProfileGet;
import ru.dordania.tactics.profileproto.RS_ProfileGet;
import ru.dordania.tactics.typeproto.Profile;

class AbstractProtoServiceTest {

    static class ProfileService extends AbstractProtoService {
        ProfileService() {
            // Registered in the constructor, so each new ProfileService starts out answering with
            // the nickname Alice.
            registrationHandler(Packet.PacketType.RQ_PROFILE_GET, Packet.PacketType.RS_PROFILE_GET, handler("Alice"));
        }
    }

    /**
     * Builds a handler whose reply copies accountId and profileId from the request into a Profile,
     * sets the given nickname and completes at once.
     */
    static ProtoHandler<RQ_ProfileGet, RS_ProfileGet.Builder, RS_ProfileGet> handler(String nickname) {
        return new ProtoHandler<>(RQ_ProfileGet::parser, RS_ProfileGet::newBuilder) {
            @Override
            protected CompletableFuture<RS_ProfileGet> process(RQ_ProfileGet request, RS_ProfileGet.Builder builder) {
                return CompletableFuture.completedFuture(builder.setProfile(Profile.newBuilder()
                    .setAccountId(request.getAccountId()).setId(request.getProfileId()).setNickname(nickname)).build());
            }
        };
    }

    static Http.RequestBody body(Packet packet) {
        return body(packet.toByteArray());
    }

    static Http.RequestBody body(byte[] bytes) {
        return new Http.RequestBody(akka.util.ByteString.fromArray(bytes));
    }

    static Packet profileGet(byte[] body) {
        return Packet.newBuilder().setType(Packet.PacketType.RQ_PROFILE_GET).setBody(com.google.protobuf.ByteString.copyFrom(body)).build();
    }

    /**
     * A request with account id 42 and profile id 7, the values the dispatch tests assert on.
     */
    static Packet profileGet() {
        return profileGet(RQ_ProfileGet.newBuilder().setAccountId(42).setProfileId(7).build().toByteArray());
    }

    @Test
    void dispatchesToTheRegisteredHandlerAndWrapsTheReply() throws Exception {
        Packet reply = Packet.parseFrom(new ProfileService().handleRequest(body(profileGet())).toCompletableFuture().get());

        assertEquals(Packet.PacketType.RS_PROFILE_GET, reply.getType());
        Profile profile = RS_ProfileGet.parseFrom(reply.getBody()).getProfile();
        assertEquals(42, profile.getAccountId());
        assertEquals(7, profile.getId());
        assertEquals("Alice", profile.getNickname());
    }

    @Test
    void laterRegistrationReplacesTheEarlierOne() throws Exception {
        AbstractProtoService service = new ProfileService() {
            {
                // This instance initializer runs after ProfileService's constructor, so this
                // registration for the same request type comes last, and its reply type and
                // handler are the ones used.
                registrationHandler(Packet.PacketType.RQ_PROFILE_GET, Packet.PacketType.RS_PROFILE_GET_ALL, handler("Bob"));
            }
        };

        Packet reply = Packet.parseFrom(service.handleRequest(body(profileGet())).toCompletableFuture().get());

        assertEquals(Packet.PacketType.RS_PROFILE_GET_ALL, reply.getType());
        assertEquals("Bob", RS_ProfileGet.parseFrom(reply.getBody()).getProfile().getNickname());
    }

    @Test
    void badBytesGiveWarningCode1() {
        ProfileService service = new ProfileService();

        // A single 0xff byte is not a valid Packet, so handleRequest throws at once with code 1
        // instead of returning a failed stage.
        WarningException notAPacket = assertThrows(WarningException.class, () -> service.handleRequest(body(new byte[] {(byte) 0xff})));
        assertEquals(1, notAPacket.getCode());

        // Here the outer Packet parses but its body does not; that failure arrives through the
        // future, wrapped in ExecutionException, with the same code 1.
        ExecutionException failed = assertThrows(ExecutionException.class,
            () -> service.handleRequest(body(profileGet(new byte[] {(byte) 0xff}))).toCompletableFuture().get());
        assertEquals(1, assertInstanceOf(WarningException.class, failed.getCause()).getCode());
    }
}
