/*
 * Turns the structured form of a custom event into one JSON string and passes it to the subclass's
 * addCustomEvent(String), which decides where the text goes.
 */
package ru.dordania.prototool.gateway.impl;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import ru.dordania.prototool.gateway.ILoggerService;

public abstract class AbstractLoggerService implements ILoggerService {
    private static final Gson gson = new Gson();

    public AbstractLoggerService() {
    }

    @Override
    public void addCustomEvent(long accountId, long profileId, String action, Map data) {
        String json = convertLogCustomEventParamsToJson(accountId, profileId, action, data);
        this.addCustomEvent(json);
    }

    private static String convertLogCustomEventParamsToJson(long accountId, long profileId, String action, Map data) {
        // HashMap fixes no key order, so consumers of the JSON must not rely on the order of its
        // fields.
        Map<String, Object> params = new HashMap();
        params.put("accountId", accountId);
        params.put("profileId", profileId);
        params.put("action", action);
        params.put("data", data);
        return gson.toJson(params);
    }
}
