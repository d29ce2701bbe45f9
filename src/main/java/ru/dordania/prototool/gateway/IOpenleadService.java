/*
 * Reports user actions as Openlead events: registration, logout, authorization, level-ups, battle
 * completion and division after calibration. Overloads add optional IP, Openlead id or platform
 * data. Every method except getOpenleadID returns void, so callers get no completion signal.
 */
package ru.dordania.prototool.gateway;

import java.util.concurrent.CompletionStage;

import ru.dordania.datapack.templates.contract.ContractMode;
import ru.dordania.prototool.gateway.impl.openlead.BuilderMessageOpenlead;

public interface IOpenleadService {

    void registration(String userId, String ip);

    void registration(String userId, String openleadID, String platform, String ip);

    void logout(String userId);

    void authorization(String userId, String dateReg);

    void authorization(String userId, String dateReg, String platform);

    void battleCompleted(String userId, boolean isWin, ContractMode contractMode);

    void userUpLevel(String userId, int level);

    void userUpLevel(String userId, int level, String platform);

    void setDivisionAfterCalibration (String userId, int division);

    void send(BuilderMessageOpenlead.MessageOpenlead message);

    CompletionStage<String> getOpenleadID(String session);

}
