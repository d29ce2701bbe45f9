/*
 * Calls the identity service over HTTP through the request wrappers that AbstractHttpGateway
 * builds from the base URL given to the constructor. Each method names an endpoint path, attaches
 * its arguments as query parameters, and maps the response body into the stage's result with one
 * shared Gson instance. Only getSession uses GET; every other call is a URL-encoded POST. Compound
 * arguments such as a Session or a Long array travel as JSON text inside a single query parameter.
 * Calls returning CompletionStage<Void> ignore the body and complete with null.
 */
package ru.dordania.prototool.gateway.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionStage;

import play.libs.ws.WSClient;

import ru.dordania.datapack.domains.identity.Session;
import ru.dordania.prototool.gateway.AbstractHttpGateway;
import ru.dordania.prototool.gateway.IIdentityServiceGateway;
import ru.dordania.prototool.gateway.messages.sts.AccountIdSteamIdPair;

public abstract class AbstractIdentityServiceGateway extends AbstractHttpGateway implements IIdentityServiceGateway {
    private static final Gson gson = new GsonBuilder().create();
    /**
     * A TypeToken keeps the element type that erasure would otherwise drop, so Gson builds
     * AccountIdSteamIdPair objects for the batch lookup rather than generic maps.
     */
    private static final Type AccountIdSteamIdPairListType = new TypeToken<ArrayList<AccountIdSteamIdPair>>() {}.getType();

    public AbstractIdentityServiceGateway(String url, WSClient wsClient) {
        super(url, wsClient);
    }

    @Override
    public CompletionStage<Session> getSession(String sessionId) {
        return getRequest("/session/find", false)
                .addQueryParameter("sessionId", sessionId)
                .get(wsResponse -> gson.fromJson(wsResponse.getBody(), Session.class));
    }

    @Override
    public CompletionStage<Void> updateSession(Session session) {
        // The whole session is serialized to JSON and sent as one query parameter named session,
        // so the service receives every field Gson writes for it.
        return getRequest("/session/update", true)
                .addQueryParameter("session", gson.toJson(session))
                .postUrlencoded(wsResponse -> null);
    }

    @Override
    public CompletionStage<Long> resolveLogin(String login) {
        return getRequest("/identity/sts/resolveLogin", true)
                .addQueryParameter("login", login)
                .postUrlencoded(wsResponse -> gson.fromJson(wsResponse.getBody(), Long.class));
    }

    @Override
    public CompletionStage<List<AccountIdSteamIdPair>> resolveSteamIdsBatch(Long[] steamIds) {
        return getRequest("/identity/sts/resolveSteamIdsBatch", true)
                .addQueryParameter("steamIds", gson.toJson(steamIds))
                .postUrlencoded(wsResponse -> gson.fromJson(wsResponse.getBody(), AccountIdSteamIdPairListType));
    }

    @Override
    public CompletionStage<Void> trySteamRequestNotifications(long accountId) {
        return getRequest("/identity/sts/trySteamRequestNotifications", true)
                .addQueryParameter("accountId", String.valueOf(accountId))
                .postUrlencoded(wsResponse -> null);
    }

    @Override
    public CompletionStage<Boolean> tryNotifyOfflineOfferFriendToBattle(String initiatorNickname, long initiatorProfileId, long targetAccountId) {
        return getRequest("/identity/sts/tryNotifyOfflineOfferFriendToBattle", true)
                .addQueryParameter("initiatorNickname", initiatorNickname)
                .addQueryParameter("initiatorProfileId", String.valueOf(initiatorProfileId))
                .addQueryParameter("targetAccountId", String.valueOf(targetAccountId))
                .postUrlencoded(wsResponse -> gson.fromJson(wsResponse.getBody(), Boolean.class));
    }

    @Override
    public CompletionStage<Void> tryCancelNotifyOfflineOfferFriendToBattle(long initiatorProfileId, long targetAccountId) {
        return getRequest("/identity/sts/tryCancelNotifyOfflineOfferFriendToBattle", true)
                .addQueryParameter("initiatorProfileId", String.valueOf(initiatorProfileId))
                .addQueryParameter("targetAccountId", String.valueOf(targetAccountId))
                .postUrlencoded(wsResponse -> null);
    }
}
