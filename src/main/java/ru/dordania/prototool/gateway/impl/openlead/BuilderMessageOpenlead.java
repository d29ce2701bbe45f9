/*
 * Builds analytics messages for one user id. build creates a builder that already owns a fresh
 * MessageOpenlead. The event methods set that message's event name and return the same message,
 * which callers then fill through addParam. Each parameter lands both in a name-keyed map and in
 * an ordered list of distinct values. getValue joins that list into the single value string that
 * gets sent.
 */
package ru.dordania.prototool.gateway.impl.openlead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import one.util.streamex.StreamEx;

public class BuilderMessageOpenlead {
    private String userId;
    public MessageOpenlead message;

    public static BuilderMessageOpenlead build(String userId) {
        return new BuilderMessageOpenlead(userId);
    }

    public MessageOpenlead registration() {
        message.event = MessageOpenlead.Event.REGISTRATION;
        return message;
    }

    public MessageOpenlead login() {
        message.event = MessageOpenlead.Event.LOGIN;
        return message;
    }

    public MessageOpenlead logout() {
        message.event = MessageOpenlead.Event.LOGOUT;
        return message;
    }

    public MessageOpenlead event(String event) {
        message.event = event;
        return message;
    }
    private BuilderMessageOpenlead(String userId) {
        this.userId = userId;
        this.message = new MessageOpenlead(userId);
    }

    /**
     * An inner class, so every message keeps a reference to the builder that created it; its time
     * is fixed in seconds when the builder constructs it.
     */
    public class MessageOpenlead {
        private Map<String, String> options = new HashMap();
        private List<String> list = new ArrayList<>();
        private String userId;
        private String event;
        private String value;

        private final class Options {
            public static final String UserIP = "UserIP";
            public static final String OpenleadID = "OpenleadID";
            public static final String PlatformID = "PlatformID";
            public static final String SocialID = "SocialID";
            public static final String QueryString = "QueryString";

            private Options() {
            }
        }

        private final class Event {
            public static final String REGISTRATION = "registration";
            public static final String LOGIN = "login";
            public static final String LOGOUT = "logout";

            private Event() {
            }
        }

        private long time = System.currentTimeMillis() / 1000L;

        private MessageOpenlead(String userId, String event, String value) {
            this.userId = userId;
            this.event = event;
            this.value = value;
        }

        private MessageOpenlead(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return this.userId;
        }

        public String getEvent() {
            return this.event;
        }

        public long getTime() {
            return this.time;
        }

        public MessageOpenlead setEvent(String event) {
            this.event = event;
            return this;
        }

        public MessageOpenlead setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public MessageOpenlead setPlatformID(String platformId) {
            this.addParam("PlatformID", platformId);
            return this;
        }

        public MessageOpenlead setSocialID(String socialId) {
            this.addParam("SocialID", socialId);
            return this;
        }

        public MessageOpenlead addParam(String name, String value) {
            this.options.put(name, value);
            // Values are deduplicated by content, not by name: addParam("a","1").addParam("b","1")
            // yields the value 1. Setting the same name twice keeps both values in the list while
            // the map holds only the latest.
            if (this.list.indexOf(value) == -1) {
                this.list.add(value);
            }

            return this;
        }

        public String getValue() {
            this.value = StreamEx.of(this.list).joining(";");
            return this.value;
        }
    }
}
