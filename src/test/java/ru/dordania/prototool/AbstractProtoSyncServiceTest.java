/*
 * Checks that the synchronous service parses the request, runs the registered handler on the
 * thread that called handleRequest, and returns the reply bytes directly instead of a future.
 */
package ru.dordania.prototool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.profileproto.RQ_ProfileGet;
import ru.dordania.tactics.profileproto.RS_ProfileGet;
import ru.dordania.tactics.typeproto.Profile;

class AbstractProtoSyncServiceTest {

    @Test
    void dispatchesOnTheCallingThreadAndReturnsTheReplyBytes() throws Exception {
        // The test thread is captured so the handler can assert it runs on that same thread.
        Thread caller = Thread.currentThread();
        AbstractProtoSyncService service = new AbstractProtoSyncService() {
            {
                registrationHandler(Packet.PacketType.RQ_PROFILE_GET, Packet.PacketType.RS_PROFILE_GET,
                    new ProtoSyncHandler<RQ_ProfileGet, RS_ProfileGet.Builder, RS_ProfileGet>(RQ_ProfileGet::parser, RS_ProfileGet::newBuilder) {
                        @Override
                        protected RS_ProfileGet process(RQ_ProfileGet request, RS_ProfileGet.Builder builder) {
                            assertEquals(caller, Thread.currentThread());
                            return builder.setProfile(Profile.newBuilder().setAccountId(request.getAccountId()).setId(request.getProfileId())).build();
                        }
                    });
            }
        };

        // The result is parsed straight into a Packet with no get(), since the sync service
        // returns the bytes themselves; the request carries account id 42 and profile id 7.
        Packet reply = Packet.parseFrom(service.handleRequest(AbstractProtoServiceTest.body(AbstractProtoServiceTest.profileGet())));

        assertEquals(Packet.PacketType.RS_PROFILE_GET, reply.getType());
        Profile profile = RS_ProfileGet.parseFrom(reply.getBody()).getProfile();
        assertEquals(42, profile.getAccountId());
        assertEquals(7, profile.getId());
    }
}
