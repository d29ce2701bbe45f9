/*
 * Serializes gateway messages to JSON and parses them back through one shared default Gson
 * instance, with both directions limited to AbstractMessage subtypes.
 */
package ru.dordania.prototool.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ru.dordania.prototool.gateway.messages.AbstractMessage;

public class GsonUtil {
    private static final Gson gson = new GsonBuilder().create();

    public static <T extends AbstractMessage> String toJson(T src) {
        return gson.toJson(src);
    }

    public static <T extends AbstractMessage> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
