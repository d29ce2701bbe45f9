/*
 * Builds LoggerCustomEventWithFileExternalSync with a temporary log directory, records one custom
 * event, and waits for the hourly file to fill. It then checks the single JSON line written and
 * that a second instance is refused.
 */
package ru.dordania.prototool.gateway.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoggerCustomEventWithFileExternalSyncTest {

    @Test
    void writesOneJsonLineToTheHourlyFileAndRefusesASecondInstance(@TempDir Path dir) throws Exception {
        // The env name "dev" should come back as the staging field, and the log directory points
        // into the JUnit temp dir.
        Config config = ConfigFactory.parseMap(Map.of("configuration.env_name", "dev", "customEventForwardedLogDirectory", dir.toString()));
        new LoggerCustomEventWithFileExternalSync(config).addCustomEvent(1, 2, "buy", Map.of("item", "rifle"));

        // The expected name uses the current local hour in yyyy-MM-dd-HH form with a ".0.log"
        // suffix.
        Path file = dir.resolve("custom-event-forwarded-" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd-HH")) + ".0.log");
        // Polls up to 100 times at 50 ms, five seconds in all, until the file exists and is not
        // empty.
        for (int i = 0; i < 100 && (!Files.exists(file) || Files.size(file) == 0); i++) Thread.sleep(50);
        List<String> lines = Files.readAllLines(file);
        assertEquals(1, lines.size());
        JsonObject json = JsonParser.parseString(lines.get(0)).getAsJsonObject();
        // Gson's JsonObject keeps insertion order, so this checks that guid, timestamp and staging
        // are written first.
        assertEquals(List.of("guid", "timestamp", "staging"), new ArrayList<>(json.keySet()).subList(0, 3));
        assertEquals(36, json.get("guid").getAsString().length());
        // The timestamp is in seconds and must be within five of now.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - json.get("timestamp").getAsLong()) < 5);
        // The varying fields are removed so the rest can be compared as a whole.
        json.remove("guid");
        json.remove("timestamp");
        assertEquals(JsonParser.parseString("{\"staging\":\"dev\",\"accountId\":1,\"profileId\":2,\"action\":\"buy\",\"data\":{\"item\":\"rifle\"}}"), json);

        // A second instance built from the same config throws, with the exact message checked
        // below.
        RuntimeException second = assertThrows(RuntimeException.class, () -> new LoggerCustomEventWithFileExternalSync(config));
        assertEquals("config is created programmatically, thus must not be set in logback.xml", second.getMessage());
    }
}
