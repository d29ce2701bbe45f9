package ru.dordania.prototool.gateway;

import akka.actor.ActorSystem;
import akka.stream.Materializer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.typesafe.config.ConfigFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Supplier;

import play.libs.ws.WSClient;
import play.libs.ws.ahc.AhcWSClient;
import play.libs.ws.ahc.AhcWSClientConfigFactory;

import ru.dordania.tactics.baseproto.Packet;

/**
 * A service on 127.0.0.1 for the gateway tests: it records each request and answers with what the
 * test's handler returns. One Play WS client serves all tests.
 */
public final class LocalServer implements AutoCloseable {

    /**
     * Built on the first wsClient call and then kept for the life of the test JVM; nothing here
     * closes it or its actor system.
     */
    private static WSClient wsClient;

    /**
     * synchronized so two tests that reach this first at the same time cannot each create an actor
     * system and client.
     */
    public static synchronized WSClient wsClient() {
        if (wsClient == null) {
            ActorSystem system = ActorSystem.create("test");
            // Client settings come from the classpath configuration loaded by ConfigFactory.load,
            // and streams run on a materializer of the new actor system.
            wsClient = AhcWSClient.create(AhcWSClientConfigFactory.forConfig(ConfigFactory.load(), LocalServer.class.getClassLoader()),
                null, Materializer.matFromSystem(system));
        }
        return wsClient;
    }

    /**
     * One recorded exchange; the body is read in full before the handler sees it.
     */
    public record Request(String method, String path, String query, Headers headers, byte[] body) {
        public String text() {
            // Decodes as UTF-8 whatever the Content-Type says.
            return new String(body, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            // Headers looks names up case-insensitively and gives the first value, or null when
            // the header is absent.
            return headers.getFirst(name);
        }

        /** The query string's parameters, or the form body's. */
        public Map<String, String> params() {
            // A query string, even an empty one, wins over the body; only a request with no '?'
            // falls back to the form body, so a POST with both reports only its query.
            String raw = query != null ? query : text();
            Map<String, String> params = new HashMap<>();
            // An empty body or query splits into one empty pair, which is skipped, giving an empty
            // map.
            for (String pair : raw.split("&")) {
                if (!pair.isEmpty()) {
                    // The limit of 2 keeps later '=' in the value: "x=a=b" gives x to "a=b", and
                    // "b" alone gives b to "". Under duplicate names the last pair wins.
                    String[] kv = pair.split("=", 2);
                    // URLDecoder turns '+' into a space and %XX sequences into UTF-8 text, e.g.
                    // "a+b%26c" becomes "a b&c".
                    params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            return params;
        }

        public Packet packet() throws InvalidProtocolBufferException {
            // Throws InvalidProtocolBufferException when the body is not a Packet.
            return Packet.parseFrom(body);
        }
    }

    public record Reply(int status, byte[] body) {
        /**
         * Always status 200.
         */
        public static Reply json(String json) {
            return new Reply(200, json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply packet(Packet.PacketType type, GeneratedMessageV3 body) {
            // Serializes the message into the Packet's body field next to its type; sent undoes
            // this on the request side.
            return new Reply(200, Packet.newBuilder().setType(type).setBody(body.toByteString()).build().toByteArray());
        }
    }

    private final HttpServer server;
    /**
     * Copy-on-write because server threads add while the test thread reads.
     */
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    /**
     * volatile so a handler set on the test thread is seen by the server threads; by default each
     * request gets 200 with no body.
     */
    private volatile Function<Request, Reply> handler = request -> new Reply(200, new byte[0]);

    private LocalServer(int port) throws IOException {
        // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The root context catches every path, so a gateway's path shows up only in the recorded
        // Request.
        server.createContext("/", exchange -> {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), exchange.getRequestBody().readAllBytes());
            // Recorded before the handler runs, so the request is listed even if the handler
            // throws.
            requests.add(request);
            Reply reply = handler.apply(request);
            // A length of -1 tells HttpServer no body follows, since 0 would mean chunked; a 404
            // with an empty body sends (404, -1).
            exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body());
            }
        });
        // Started inside the constructor so url() works at once.
        server.start();
    }

    public static LocalServer start() throws IOException {
        return new LocalServer(0);
    }

    public static LocalServer start(int port) throws IOException {
        return new LocalServer(port);
    }

    public String url() {
        // Reads the bound port, which is the real one even after start() asked for port 0.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public LocalServer answer(Function<Request, Reply> handler) {
        // Replaces the answer for all later requests until changed again; returns this for
        // chaining.
        this.handler = handler;
        return this;
    }

    public List<Request> requests() {
        // The live list itself, which keeps growing with later requests.
        return requests;
    }

    public Request last() {
        // Throws IndexOutOfBoundsException when no request has arrived yet.
        return requests.get(requests.size() - 1);
    }

    /** Answers with a packet of this type and body, runs the call and waits for its result. */
    public <T> T call(Packet.PacketType type, GeneratedMessageV3 reply, Supplier<CompletionStage<T>> call) throws Exception {
        return call(Reply.packet(type, reply), call);
    }

    /** Answers with the reply, runs the call and waits for its result. */
    public <T> T call(Reply reply, Supplier<CompletionStage<T>> call) throws Exception {
        // The reply is set before the call starts, so it is in place when the request lands; a
        // call still pending after ten seconds throws TimeoutException.
        answer(request -> reply);
        return call.get().toCompletableFuture().get(10, TimeUnit.SECONDS);
    }

    /** The body of the last packet, which must have come to /proto with this type. */
    public <M> M sent(Packet.PacketType type, Parser<M> parser) throws Exception {
        // Each check parses the last body again as a Packet.
        assertEquals("/proto", last().path());
        assertEquals(type, last().packet().getType());
        return parser.parseFrom(last().packet().getBody());
    }

    /** What the stage failed with. */
    public static Throwable failure(CompletionStage<?> stage) {
        // Fails the assertion when the stage completes normally or times out, since neither throws
        // ExecutionException; otherwise returns what the stage failed with.
        return assertThrows(ExecutionException.class, () -> stage.toCompletableFuture().get(10, TimeUnit.SECONDS)).getCause();
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once without waiting for exchanges in progress.
        server.stop(0);
    }
}
