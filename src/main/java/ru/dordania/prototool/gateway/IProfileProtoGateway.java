/*
 * Declares asynchronous profile management for users: creating and listing profiles, lookups by id
 * or nickname, changes to avatar, cash, nickname, experience, fraction, rating and level, plus
 * rating-battle queries and a top list. Every call returns a CompletionStage, and lookups that may
 * find nothing return an Optional.
 */
package ru.dordania.prototool.gateway;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletionStage;

import ru.dordania.datapack.domains.profile.Profile;
import ru.dordania.datapack.templates.contract.ContractMode;
import ru.dordania.prototool.gateway.messages.sts.profile.DivisionStatusMessage;
import ru.dordania.prototool.gateway.messages.sts.profile.MainRatingBattleStatusMessage;
import ru.dordania.prototool.gateway.messages.sts.profile.TopMessage;

public interface IProfileProtoGateway {
    CompletionStage<Profile> create(long userId, String nickName, String avatar, int fraction);

    CompletionStage<List<Profile>> getAll(long userId);

    CompletionStage<Profile> updateAvatar(long userId, long profileId, String avatar);

    /**
     * Returns an Optional, so callers must handle an empty result for this user and profile pair.
     */
    CompletionStage<Optional<Profile>> get(long userId, long profileId);

    CompletionStage<Profile> changeCash(long userId, long profileId, long cash);

    CompletionStage<Optional<Profile>> getByNickName(String nickName);

    /**
     * Returns the profile wrapped in an Optional, so a nickname with no matching profile can yield
     * an empty value.
     */
    CompletionStage<Optional<Profile>> removeByNickName(String nickName);

    CompletionStage<Boolean> availableNickName(String nickName);

    /**
     * Both calcRating overloads take the two profiles of a battle and the profile id of the
     * winner.
     */
    CompletionStage<Boolean> calcRating(long profileId1, long profileId2, long winnerProfileId);

	CompletionStage<Boolean> calcRating(long profileId1, long profileId2, long winnerProfileId, ContractMode contractMode);

	/*Получение прошлого кэшированного состояния*/
	CompletionStage<Optional<Profile>> getPastCache(long userId, long profileId);

    CompletionStage<Boolean> changeNickName(long userId, long profileId, String nickName);

    CompletionStage<Void> changeExp(long userId, long profileId, long exp);

    CompletionStage<Boolean> changeFraction(long userId, long profileId, int fraction);

    /**
     * Takes rating as a double, whereas getRBRating returns an Integer.
     */
    CompletionStage<Boolean> changeRating(long userId, long profileId, double rating);

    CompletionStage<Boolean> changeLevel(long userId, long profileId, int level);

    CompletionStage<Integer> getRBRating(long userId, long profileId);

    CompletionStage<Integer> getRBRefreshScores(long userId, long profileId);

    CompletionStage<Boolean> decrementRBRefreshScores(long userId, long profileId);

    CompletionStage<MainRatingBattleStatusMessage> getMainRatingBattleStatus(long profileId);

    CompletionStage<DivisionStatusMessage> getDivisionStatus(long profileId);

    CompletionStage<TopMessage> getTop();
}
