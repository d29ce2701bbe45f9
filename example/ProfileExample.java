/*
 * Both halves of prototool in one program: a profile service built on AbstractProtoService,
 * served by the JDK's HttpServer on 127.0.0.1, and a caller that asks it for a profile through
 * AbstractProfileProtoGateway over a real Play WS client.
 *
 * Usage: java -cp "target/classes:$(cat target/classpath.txt)" example/ProfileExample.java <accountId> <profileId> <nickname>
 */
import akka.actor.ActorSystem;
import akka.stream.Materializer;

import ch.qos.logback.classic.Level;

import com.sun.net.httpserver.HttpServer;
import com.typesafe.config.ConfigFactory;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.slf4j.LoggerFactory;

import play.libs.ws.WSClient;
import play.libs.ws.ahc.AhcWSClient;
import play.libs.ws.ahc.AhcWSClientConfigFactory;
import play.mvc.Http;

import ru.dordania.commons.identity.ServiceToServiceToken;
import ru.dordania.commons.identity.service.to.service.ServicesSecrets;
import ru.dordania.datapack.domains.profile.Profile;
import ru.dordania.prototool.AbstractProtoService;
import ru.dordania.prototool.ProtoHandler;
import ru.dordania.prototool.gateway.impl.proto.AbstractProfileProtoGateway;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.profileproto.RQ_ProfileGet;
import ru.dordania.tactics.profileproto.RS_ProfileGet;

/**
 * Runs a profile service on a loopback HTTP server and calls it through a gateway in the same
 * process.
 */
public class ProfileExample {

    /** The host's part of the server side: one handler, registered for RQ_PROFILE_GET. */
    static class ProfileService extends AbstractProtoService {
        /**
         * The nickname is captured by the handler below, so every reply from this service carries
         * the same nickname, whatever ids are asked for.
         */
        ProfileService(String nickname) {
            // Ties the request packet type to the response packet type, using a handler built from
            // the request's parser and the response's builder factory.
            registrationHandler(Packet.PacketType.RQ_PROFILE_GET, Packet.PacketType.RS_PROFILE_GET,
                new ProtoHandler<RQ_ProfileGet, RS_ProfileGet.Builder, RS_ProfileGet>(RQ_ProfileGet::parser, RS_ProfileGet::newBuilder) {
                    // Answers at once with an already completed stage, and the profile echoes the
                    // requested ids: a request for account 7, profile 42, with nickname ann, comes
                    // back as profile 42 of account 7 named ann.
                    @Override
                    protected CompletionStage<RS_ProfileGet> process(RQ_ProfileGet request, RS_ProfileGet.Builder response) {
                        return CompletableFuture.completedFuture(response.setProfile(ru.dordania.tactics.typeproto.Profile.newBuilder()
                            .setAccountId(request.getAccountId())
                            .setId(request.getProfileId())
                            .setNickname(nickname)).build());
                    }
                });
        }
    }

    /** The caller's part of the client side: the gateway and its token. */
    static class ProfileGateway extends AbstractProfileProtoGateway {
        ProfileGateway(WSClient wsClient, String url) {
            super(wsClient, url);
        }

        @Override
        protected String getToken() {
            // Builds and encodes a new token on every call, created for ServicesSecrets.PROFILE
            // and encoded with ServicesSecrets.STATIC.
            return ServiceToServiceToken.createAccessToken(ServicesSecrets.PROFILE).encode(ServicesSecrets.STATIC);
        }
    }

    public static void main(String[] args) throws Exception {
        // Each id must be at most 18 digits with an optional minus sign, so the largest accepted
        // value, 999999999999999999, stays below Long.MAX_VALUE and parseLong cannot overflow; any
        // other input exits with status 2.
        if (args.length != 3 || !args[0].matches("-?\\d{1,18}") || !args[1].matches("-?\\d{1,18}")) {
            System.err.println("usage: ProfileExample <accountId> <profileId> <nickname>");
            System.exit(2);
        }
        long accountId = Long.parseLong(args[0]);
        long profileId = Long.parseLong(args[1]);
        ((ch.qos.logback.classic.Logger) LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME)).setLevel(Level.WARN);

        ProfileService service = new ProfileService(args[2]);
        // Binds to loopback on port 0 so the system picks a free port; a backlog of 0 takes the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/proto", exchange -> {
            // Reads the whole body, hands it to the service and blocks with join until the reply
            // bytes are ready; a failed stage makes join throw, so no 200 is sent.
            byte[] reply = service.handleRequest(new Http.RequestBody(akka.util.ByteString.fromArray(exchange.getRequestBody().readAllBytes())))
                .toCompletableFuture().join();
            // The exact length must be set before the body is written; a zero-length reply would
            // be sent chunked, because 0 tells HttpServer the length is unknown.
            exchange.sendResponseHeaders(200, reply.length);
            // Closing the body stream completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        // Started before the gateway call so that the request can connect.
        server.start();

        ActorSystem system = ActorSystem.create("example");
        // The client reads its settings from the classpath config and takes its materializer from
        // the actor system; null means no HTTP cache.
        WSClient wsClient = AhcWSClient.create(AhcWSClientConfigFactory.forConfig(ConfigFactory.load(), ProfileExample.class.getClassLoader()),
            null, Materializer.matFromSystem(system));
        try {
            // The port is read back from the bound address because port 0 was requested.
            ProfileGateway gateway = new ProfileGateway(wsClient, "http://127.0.0.1:" + server.getAddress().getPort());
            // Blocks main until the gateway answers; a failed call surfaces here as an
            // ExecutionException.
            Optional<Profile> profile = gateway.get(accountId, profileId).toCompletableFuture().get();
            profile.ifPresentOrElse(
                p -> System.out.println("profile " + p.getId() + " of account " + p.getAccountId() + ": " + p.getNickname()),
                () -> System.out.println("no profile"));
        } finally {
            // The client is closed before the actor system that supplies its materializer is
            // terminated; stop(0) then closes the server without waiting for open exchanges.
            wsClient.close();
            system.terminate();
            server.stop(0);
        }
    }
}
