/*
 * Resolves a session id to a Session asynchronously; IIdentityServiceGateway inherits this
 * lookup.
 */
package ru.dordania.prototool.gateway;

import java.util.concurrent.CompletionStage;

import ru.dordania.datapack.domains.identity.Session;

@FunctionalInterface
public interface ISessionProvider {

    CompletionStage<Session> getSession(String sessionId);
}
