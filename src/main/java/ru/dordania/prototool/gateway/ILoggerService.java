/*
 * Accepts custom events either as separate fields with a raw Map of parameters, or as one data
 * string.
 */
package ru.dordania.prototool.gateway;

import java.util.Map;

public interface ILoggerService {
    void addCustomEvent(long accountId, long profileId, String action, Map data);
    void addCustomEvent(String data);
}
