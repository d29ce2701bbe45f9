/*
 * Writes each custom event as one JSON line to hourly rolling files, through a logger this class
 * configures itself at startup. Every event string gets a random guid, a timestamp in seconds and
 * the configured environment name added in front. It is then logged at info on a dedicated logger.
 * An asynchronous appender sits in front of the file appender so callers do not wait on disk
 * writes.
 */
package ru.dordania.prototool.gateway.impl;

import ch.qos.logback.classic.AsyncAppender;
import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeAndTimeBasedRollingPolicy;
import ch.qos.logback.core.util.FileSize;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.typesafe.config.Config;

import java.util.UUID;

import org.slf4j.LoggerFactory;

@Singleton
public final class LoggerCustomEventWithFileExternalSync extends AbstractLoggerService {
    private final Logger forwardedLog;
    private final String staging;

    @Inject
    public LoggerCustomEventWithFileExternalSync(Config config) {
        this.staging = config.getString("configuration.env_name");
        String directory = config.getString("customEventForwardedLogDirectory");
        this.forwardedLog = this.programmaticallyConfigLogger(directory);
    }

    private Logger programmaticallyConfigLogger(String directory) {
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        Logger result = (Logger)LoggerFactory.getLogger("custom_event_forwarded");
        // An appender already attached means the logger was configured elsewhere, and the
        // constructor fails. A second instance built in the same LoggerContext fails the same way,
        // because the first one left its appender on this named logger.
        if (result.iteratorForAppenders().hasNext()) {
            throw new RuntimeException("config is created programmatically, thus must not be set in logback.xml");
        } else {

            // Not additive, so events reach only these files and never the root appenders; TRACE
            // lets the info calls through whatever level the root has.
            result.setAdditive(false);
            result.setLevel(Level.TRACE);

            RollingFileAppender<ILoggingEvent> rollingFileAppender = new RollingFileAppender();
            rollingFileAppender.setContext(loggerContext);

            PatternLayoutEncoder encoder = new PatternLayoutEncoder();
            encoder.setContext(loggerContext);
            encoder.setPattern("%msg%n");
            encoder.start();
            rollingFileAppender.setEncoder(encoder);

            SizeAndTimeBasedRollingPolicy<ILoggingEvent> policy = new SizeAndTimeBasedRollingPolicy();
            policy.setContext(loggerContext);
            // The hourly date pattern starts a new file each hour, and %i numbers extra files
            // within the hour once one reaches the 100mb limit.
            policy.setFileNamePattern(directory + "/custom-event-forwarded-%d{yyyy-MM-dd-HH}.%i.log");
            policy.setParent(rollingFileAppender);
            policy.setMaxFileSize(FileSize.valueOf("100mb"));
            policy.start();
            rollingFileAppender.setRollingPolicy(policy);
            rollingFileAppender.start();

            AsyncAppender asyncAppender = new AsyncAppender();
            asyncAppender.setContext(loggerContext);
            asyncAppender.setQueueSize(500);
            // A zero threshold means no event of any level is discarded when the 500-slot queue
            // fills; callers wait for space instead.
            asyncAppender.setDiscardingThreshold(0);
            asyncAppender.addAppender(rollingFileAppender);
            asyncAppender.start();

            result.addAppender(asyncAppender);

            return result;
        }
    }

    @Override
    public void addCustomEvent(String json) {
        String modifiedJson = this.modifyJsonAddParams(json);
        this.forwardedLog.info(modifiedJson);
    }

    // Prepends guid, timestamp and staging fields to the given JSON object.
    private String modifyJsonAddParams(String inputJson) {
        StringBuilder stringBuilder = new StringBuilder(inputJson.length() + 100);
        stringBuilder.append("{\"guid\":\"");
        stringBuilder.append(UUID.randomUUID().toString());
        stringBuilder.append("\",\"timestamp\":");
        long unixTime = System.currentTimeMillis() / 1000L;
        stringBuilder.append(unixTime);
        stringBuilder.append(",\"staging\":\"");
        stringBuilder.append(this.staging);
        // The comma is left out for an empty object, so {} ends the three new fields.
        stringBuilder.append(inputJson.substring(1).trim().startsWith("}") ? "\"" : "\",");
        // substring(1) drops the input's opening brace so its fields follow the three new ones,
        // which requires the input to start with {. For example, {"action":"a"} with staging dev
        // becomes {"guid":"<uuid>","timestamp":<seconds>,"staging":"dev","action":"a"}.
        stringBuilder.append(inputJson.substring(1));
        return stringBuilder.toString();
    }
}
