package ru.dordania.prototool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

import play.mvc.Http;

import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.profileproto.RQ_ProfileGet;
import ru.dordania.tactics.profileproto.RS_ProfileGet;
import ru.dordania.tactics.typeproto.Profile;

class AbstractProtoServiceTest {

    static class ProfileService extends AbstractProtoService {
        ProfileService() {
            registrationHandler(Packet.PacketType.RQ_PROFILE_GET, Packet.PacketType.RS_PROFILE_GET,
                new ProtoHandler<RQ_ProfileGet, RS_ProfileGet.Builder, RS_ProfileGet>(RQ_ProfileGet::parser, RS_ProfileGet::newBuilder) {
                    @Override
                    protected CompletableFuture<RS_ProfileGet> process(RQ_ProfileGet request, RS_ProfileGet.Builder builder) {
                        return CompletableFuture.completedFuture(builder.setProfile(Profile.newBuilder()
                            .setAccountId(request.getAccountId()).setId(request.getProfileId()).setNickname("Alice")).build());
                    }
                });
        }
    }

    static Http.RequestBody body(Packet packet) {
        return new Http.RequestBody(akka.util.ByteString.fromArray(packet.toByteArray()));
    }

    @Test
    void dispatchesToTheRegisteredHandlerAndWrapsTheReply() throws Exception {
        Packet request = Packet.newBuilder().setType(Packet.PacketType.RQ_PROFILE_GET)
            .setBody(RQ_ProfileGet.newBuilder().setAccountId(42).setProfileId(7).build().toByteString()).build();

        Packet reply = Packet.parseFrom(new ProfileService().handleRequest(body(request)).toCompletableFuture().get());

        assertEquals(Packet.PacketType.RS_PROFILE_GET, reply.getType());
        Profile profile = RS_ProfileGet.parseFrom(reply.getBody()).getProfile();
        assertEquals(42, profile.getAccountId());
        assertEquals(7, profile.getId());
        assertEquals("Alice", profile.getNickname());
    }
}
