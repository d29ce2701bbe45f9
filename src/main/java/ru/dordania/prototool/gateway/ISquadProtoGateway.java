/*
 * Declares asynchronous operator and squad management for a profile: creating and adding
 * operators, levelling up, reading single operators or whole squads, placing and removing them,
 * changing skill points and class, healing, and applying battle results. All calls return a
 * CompletionStage.
 */
package ru.dordania.prototool.gateway;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletionStage;

import ru.dordania.datapack.domains.item.Item;
import ru.dordania.datapack.domains.operator.Operator;
import ru.dordania.datapack.domains.profile.Profile;
import ru.dordania.prototool.gateway.messages.sts.squad.BattleResultMessage;
import ru.dordania.prototool.gateway.messages.sts.squad.ClientBattleResultMessage;

public interface ISquadProtoGateway {
	CompletionStage<Operator> create(long accountId, long profileId);

	CompletionStage<Operator> createOperator(long accountId, long profileId, int classId, int rarityId);

	/**
	 * Takes a whole Profile rather than a profile id.
	 */
	CompletionStage<Operator> add(Profile profile, Operator operator);

	/**
	 * Names only the operator and the new level, with no profile id.
	 */
	CompletionStage<Operator> levelUp(long operatorId, int level);

	CompletionStage<Optional<Operator>> get(long profileId, long operatorId);

	CompletionStage<List<Operator>> getAll(long accountId, long profileId);

	CompletionStage<List<Operator>> getSquad(long profileId);

	CompletionStage<List<Operator>> setPlace(long profileId, long operatorId, int place);

	CompletionStage<List<Item>> remove(long accountId, long profileId, long operatorId);

	CompletionStage<Void> removeCurator(long profileId);

	CompletionStage<Operator> changeSkillPoints(long profileId, long operatorId, int skillPointsDelta);

	/**
	 * battleResult takes a prebuilt message and yields no value, while clientBattleResult below is
	 * the per-profile read that returns a result message.
	 */
	CompletionStage<Void> battleResult(BattleResultMessage message);

	CompletionStage<ClientBattleResultMessage> clientBattleResult(long profileId);

	CompletionStage<Long> healSquad(long accountId, long profileId);
	
	CompletionStage<Void> updateOperators(List<Operator> operators);

	CompletionStage<Operator> selectClass(long profileId, long operatorId, int classId);
}
