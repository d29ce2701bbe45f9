/*
 * Converts AbstractMessage subclasses to and from JSON through one shared Gson instance with
 * default settings, so JSON names match the Java field names.
 */
package ru.dordania.prototool.gateway.util;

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
