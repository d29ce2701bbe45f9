/*
 * Openlead transport. The methods taking a built MessageOpenlead or XML return void, so results
 * and failures never reach the caller. Only getOpenLeadID yields a value.
 */
package ru.dordania.prototool.gateway;

import java.util.concurrent.CompletionStage;

import ru.dordania.prototool.gateway.impl.openlead.BuilderMessageOpenlead;

public interface IOpenleadGateway {
    void registration(BuilderMessageOpenlead.MessageOpenlead message);

    void send(BuilderMessageOpenlead.MessageOpenlead message);

    void getOpenLeadIdAndRegistration(BuilderMessageOpenlead.MessageOpenlead message, String session);

    CompletionStage<String> getOpenLeadID(String session);

    void sendXml(String xml);
}
