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
	CompletionStage<Operator> create(long profileId, long campaignId);

	CompletionStage<Operator> createOperator(long profileId, long templateId, int level, int exp);

	/**
	 * Takes a Profile object named user rather than a profile id.
	 */
	CompletionStage<Operator> add(Profile user, Operator operator);

	/**
	 * Takes operatorId as an int, while get, changeSkillPoints and selectClass take it as a long.
	 */
	CompletionStage<Operator> levelUp(long profileId, int operatorId);

	CompletionStage<Optional<Operator>> get(long profileId, long operatorId);

	CompletionStage<List<Operator>> getAll(long profileId, long squadId);

	CompletionStage<List<Operator>> getSquad(long profileId);

	CompletionStage<List<Operator>> setPlace(long profileId, long squadId, int place);

	CompletionStage<List<Item>> remove(long profileId, long squadId, long limitCount);

	CompletionStage<Void> removeCurator(long profileId);

	CompletionStage<Operator> changeSkillPoints(long profileId, long operatorId, int skillPoints);

	/**
	 * battleResult takes a prebuilt message and yields no value, while clientBattleResult below is
	 * the per-profile read that returns a result message.
	 */
	CompletionStage<Void> battleResult(BattleResultMessage message);

	CompletionStage<ClientBattleResultMessage> clientBattleResult(long profileId);

	CompletionStage<Long> healSquad(long profileId, long operatorsCount);
	
	CompletionStage<Void> updateOperators(List<Operator> operators);

	CompletionStage<Operator> selectClass(long profileId, long operatorId, int classId);
}
