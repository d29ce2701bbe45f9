/*
 * Checks that OpenleadService queues the events from its helper methods and from send, and that
 * they leave later as one XML post carrying the API key. The service sits on a real gateway aimed
 * at a LocalServer on port 80. The test makes eleven calls, waits for the first request, and
 * parses the XML item by item to compare user id, event and value in call order.
 */
package ru.dordania.prototool.gateway.impl.openlead;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.typesafe.config.ConfigFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import ru.dordania.datapack.templates.contract.ContractMode;
import ru.dordania.prototool.gateway.LocalServer;

class OpenleadServiceTest {

    @Test
    void collectedEventsGoOutAsOneXmlBatchAtTheNextTick() throws Exception {
        try (LocalServer server = LocalServer.start(80)) {
            OpenleadService service = new OpenleadService(new OpenleadServiceGateway(LocalServer.wsClient(),
                ConfigFactory.parseMap(Map.of("openLead.apiKey", "key", "openLead.sendStats", true))));
            service.registration("1", "");
            service.registration("2", "ol", "ios", "10.0.0.1");
            service.logout("3");
            service.authorization("4", "d4");
            service.authorization("5", "d5", "ios");
            service.battleCompleted("6", true, ContractMode.PVE);
            service.userUpLevel("7", 5);
            service.userUpLevel("8", 6, "ios");
            service.setDivisionAfterCalibration("9", 3);
            service.send(BuilderMessageOpenlead.build("10").event("custom").addParam("a", "x"));
            service.send(BuilderMessageOpenlead.build("11").event("visit").addParam("city", "Москва").addParam("utm", "utm=spring%20sale"));
            // The batch goes out at the service's next tick, so this polls every half second for
            // up to 75 seconds.
            for (int i = 0; i < 150 && server.requests().isEmpty(); i++) Thread.sleep(500);

            assertEquals(1, server.requests().size());
            LocalServer.Request r = server.last();
            assertEquals("POST", r.method());
            assertEquals("/data/load/xml/", r.path());
            assertEquals("openlead.net", r.header("Host"));
            assertEquals("key", r.params().get("api_key"));
            String xml = r.params().get("xml");
            // The whole body must be an XML declaration and an events element holding one or more
            // item blocks, each on its own lines.
            assertTrue(xml.matches("(?s)<\\?xml .*\\?><events>\n(<item>\n.*?</item>\n)+</events>\n"), xml);
            List<String> items = new ArrayList<>();
            // Without DOTALL the groups stop at line ends, so each match reads one item's
            // tab-indented fields.
            Matcher m = Pattern.compile("<userId>(.*)</userId>\n\t<event>(.*)</event>\n\t<value>(.*)</value>\n\t<time>(\\d+)</time>").matcher(xml);
            while (m.find()) {
                items.add(m.group(1) + " " + m.group(2) + " " + m.group(3));
                // The time field is in epoch seconds; the 90-second window covers the wait above.
                assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(m.group(4))) < 90);
            }
            // Values are parameters joined by semicolons, logout with no parameters gives an empty
            // value, and Cyrillic and percent-encoded text arrive unchanged.
            assertEquals(List.of("1 registration 0.0.0.0;0;pc", "2 registration 10.0.0.1;ol;ios", "3 logout ", "4 login d4;pc", "5 login d5;ios",
                "6 battle_completed 1;PVE;PvE", "7 level 5;pc", "8 level 6;ios", "9 division 3", "10 custom x", "11 visit Москва;utm=spring%20sale"), items);
        }
    }
}
