/*
 * Asynchronous identity-service operations. Beyond the session lookup inherited from
 * ISessionProvider, it updates sessions, resolves a login to a numeric id, resolves Steam ids in
 * batch into id pairs, and triggers or cancels notifications about battle offers.
 */
package ru.dordania.prototool.gateway;

import java.util.List;
import java.util.concurrent.CompletionStage;

import ru.dordania.datapack.domains.identity.Session;
import ru.dordania.prototool.gateway.messages.sts.AccountIdSteamIdPair;

public interface IIdentityServiceGateway extends ISessionProvider {

	CompletionStage<Void> updateSession(Session session);

	CompletionStage<Long> resolveLogin(String login);

	CompletionStage<List<AccountIdSteamIdPair>> resolveSteamIdsBatch(Long[] steamIds);

	CompletionStage<Void> trySteamRequestNotifications(long accountId);

    CompletionStage<Boolean> tryNotifyOfflineOfferFriendToBattle(String initiatorNickname, long initiatorProfileId, long targetAccountId);

    CompletionStage<Void> tryCancelNotifyOfflineOfferFriendToBattle(long initiatorProfileId, long targetAccountId);
}
