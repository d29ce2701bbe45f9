/*
 * Drives OpenleadServiceGateway against two local endpoints. One is a LocalServer on port 80 that
 * records the posted messages. The other is an HTTPS portal on 443, built here, that answers the
 * id lookup with whatever portalStatus and portalBody hold. The portal and its WSClient are
 * created once and shared by every test, so each test sets the portal fields before calling the
 * gateway and reads portalQueries by its last entry or its size. The post helper waits for posts
 * and checks what every post shares. The tests then check per-call fields, the id lookup and its
 * fallbacks, and that sendStats off reaches neither endpoint.
 */
package ru.dordania.prototool.gateway.impl.openlead;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import akka.actor.ActorSystem;
import akka.stream.Materializer;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.typesafe.config.ConfigFactory;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import play.libs.ws.WSClient;
import play.libs.ws.ahc.AhcWSClient;
import play.libs.ws.ahc.AhcWSClientConfigFactory;

import ru.dordania.prototool.gateway.LocalServer;

/** The hosts file in src/test/resources points the gateway's fixed hosts at 127.0.0.1; the portal is https on 443. */
class OpenleadServiceGatewayTest {
    /**
     * Started in startPortal and stopped in stopPortal; its single handler reads the status and
     * body fields below on every request.
     */
    static HttpsServer portal;
    /**
     * Query string of each portal request in arrival order; a copy-on-write list because the
     * server's handler thread adds while the test thread reads.
     */
    static final List<String> portalQueries = new CopyOnWriteArrayList<>();
    /**
     * Status the portal replies with; volatile so a value set by a test is seen by the handler
     * thread.
     */
    static volatile int portalStatus = 200;
    /**
     * Starts null, so a test sets it before any call can reach the portal handler, which turns it
     * into bytes.
     */
    static volatile String portalBody;
    static WSClient ws;

    @BeforeAll
    static void startPortal(@TempDir Path dir) throws Exception {
        Path keys = dir.resolve("portal.p12");
        char[] pass = "portal".toCharArray();
        // Generates a fresh RSA key pair into a PKCS12 store in the temp directory with the JDK's
        // own keytool, and waits for the process to end so the store exists before it is loaded.
        new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-keystore", keys.toString(), "-storetype", "PKCS12",
            "-storepass", "portal", "-alias", "portal", "-keyalg", "RSA", "-dname", "CN=game-portal.example", "-ext", "SAN=dns:game-portal.example").inheritIO().start().waitFor();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // Store and key are opened with the same password that was given to keytool.
        kmf.init(KeyStore.getInstance(keys.toFile(), pass), pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Only key managers are supplied, so the server presents the self-signed certificate while
        // trust managers and randomness stay at their defaults.
        ssl.init(kmf.getKeyManagers(), null, null);
        portal = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        portal.setHttpsConfigurator(new HttpsConfigurator(ssl));
        portal.createContext("/openleadid", exchange -> {
            // Records the query before replying so tests can check which code the gateway sent,
            // for example code=c1.
            portalQueries.add(exchange.getRequestURI().getQuery());
            byte[] body = portalBody.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(portalStatus, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        portal.start();
        // The client accepts any certificate so the self-signed portal passes; every other setting
        // falls back to the loaded default config, and the materializer runs on its own actor
        // system.
        ws = AhcWSClient.create(AhcWSClientConfigFactory.forConfig(ConfigFactory.parseString("play.ws.ssl.loose.acceptAnyCertificate = true")
            .withFallback(ConfigFactory.load()), OpenleadServiceGatewayTest.class.getClassLoader()), null, Materializer.matFromSystem(ActorSystem.create("portal")));
    }

    @AfterAll
    static void stopPortal() {
        portal.stop(0);
    }

    /**
     * The config map holds just the API key and the sendStats switch, the two settings these tests
     * check or vary.
     */
    static OpenleadServiceGateway gateway(boolean sendStats) {
        return new OpenleadServiceGateway(ws, ConfigFactory.parseMap(Map.of("openLead.apiKey", "key", "openLead.sendStats", sendStats)));
    }

    static LocalServer.Request post(LocalServer server, int count) throws InterruptedException {
        // The gateway posts asynchronously, so this polls up to 100 times at 50 ms, about 5
        // seconds, until count requests arrive; the count must then match exactly.
        for (int i = 0; i < 100 && server.requests().size() < count; i++) Thread.sleep(50);
        assertEquals(count, server.requests().size());
        LocalServer.Request r = server.last();
        assertEquals("POST", r.method());
        assertEquals("/data/load/post/", r.path());
        assertEquals("collector.example", r.header("Host"));
        // The time parameter is in epoch seconds and must lie within 5 seconds of now.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(r.params().get("time"))) < 5);
        return r;
    }

    @Test
    void registrationAndSendPostTheMessageToTheBaseUrl() throws Exception {
        try (LocalServer server = LocalServer.start(80)) {
            OpenleadServiceGateway gateway = gateway(true);
            // The two parameters give the value 5;pc for both calls below.
            BuilderMessageOpenlead.MessageOpenlead message = BuilderMessageOpenlead.build("7").event("level").addParam("level", "5").addParam("platform", "pc");
            gateway.registration(message);
            LocalServer.Request r = post(server, 1);
            // registration posts event registration even though the message carries level, and the
            // params hold exactly user id, event, value, API key and time.
            assertEquals(Map.of("user_id", "7", "event", "registration", "value", "5;pc", "api_key", "key", "time", r.params().get("time")), r.params());
            gateway.send(message);
            // send keeps the message's own event, level, and is the second post.
            assertEquals("level", post(server, 2).params().get("event"));
        }
    }

    @Test
    void openLeadIdIsReadFromThePortal() throws Exception {
        try (LocalServer server = LocalServer.start(80)) {
            OpenleadServiceGateway gateway = gateway(true);
            // A 200 reply whose JSON has openleadId yields that id as a string.
            portalStatus = 200;
            portalBody = "{\"openleadId\":\"42\"}";
            assertEquals("42", gateway.getOpenLeadID("c1").toCompletableFuture().get());
            assertEquals("code=c1", portalQueries.get(portalQueries.size() - 1));

            gateway.getOpenLeadIdAndRegistration(BuilderMessageOpenlead.build("7").registration().addParam("UserIP", "1.2.3.4"), "c2");
            LocalServer.Request r = post(server, 1);
            assertEquals("code=c2", portalQueries.get(portalQueries.size() - 1));
            assertEquals("registration", r.params().get("event"));
            assertEquals("1.2.3.4;42", r.params().get("value"));

            // A reply without an openleadId field and a 500 reply both yield an empty string
            // instead of a failed stage.
            portalBody = "{}";
            assertEquals("", gateway.getOpenLeadID("c3").toCompletableFuture().get());
            portalStatus = 500;
            assertEquals("", gateway.getOpenLeadID("c4").toCompletableFuture().get());
        }
    }

    @Test
    void sendStatsOffSendsNothing() throws Exception {
        try (LocalServer server = LocalServer.start(80)) {
            int portalCalls = portalQueries.size();
            // With sendStats false, none of these calls reaches either endpoint, and getOpenLeadID
            // answers 1 without asking the portal.
            OpenleadServiceGateway gateway = gateway(false);
            BuilderMessageOpenlead.MessageOpenlead message = BuilderMessageOpenlead.build("7").event("level").addParam("level", "5");
            gateway.registration(message);
            gateway.send(message);
            gateway.sendXml(OpenleadXmlConverter.convertMessageList(List.of(message)));
            gateway.getOpenLeadIdAndRegistration(message, "c1");
            assertEquals("1", gateway.getOpenLeadID("c1").toCompletableFuture().get());
            // Waits half a second so that any stray asynchronous post would have arrived before
            // the counts are compared.
            Thread.sleep(500);
            assertTrue(server.requests().isEmpty());
            assertEquals(portalCalls, portalQueries.size());
        }
    }
}
