/*
 * Reports user actions as Openlead events: registration, logout, authorization, level-ups, battle
 * completion and division after calibration. Overloads add optional session, IP or language data.
 * Every method except getOpenleadID returns void, so callers get no completion signal.
 */
package ru.dordania.prototool.gateway;

import java.util.concurrent.CompletionStage;

import ru.dordania.datapack.templates.contract.ContractMode;
import ru.dordania.prototool.gateway.impl.openlead.BuilderMessageOpenlead;

public interface IOpenleadService {

    void registration(String userId, String session);

    void registration(String userId, String session, String IP, String lang);

    void logout(String userId);

    void authorization(String key, String session);

    void authorization(String key, String session, String userIP);

    void battleCompleted(String id, boolean win, ContractMode type);

    void userUpLevel(String key, int lvl);

    void userUpLevel(String key, int lvl, String session);

    void setDivisionAfterCalibration (String userId, int division);

    void send(BuilderMessageOpenlead.MessageOpenlead build);

    CompletionStage<String> getOpenleadID(String session);

}
