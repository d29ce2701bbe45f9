/*
 * Declares asynchronous squad calls scoped to a profile id, each returning a CompletionStage; the
 * reads yield datapack Operator objects rather than reply messages.
 */
package ru.dordania.prototool.gateway;

import java.util.List;
import java.util.concurrent.CompletionStage;

import ru.dordania.datapack.domains.operator.Operator;
import ru.dordania.prototool.gateway.messages.sts.squad.BattleResultMessage;

public interface ISquadServiceGateway {

    CompletionStage<List<Operator>> getSquad(long profileId);

    CompletionStage<Operator> getOperator(long profileId, long operatorId);

    /**
     * Completes with no value, so it signals only success or failure.
     */
    CompletionStage<Void> postBattleResult(BattleResultMessage battleResultMessage);

    CompletionStage<List<Operator>> getOperators(long profileId);

    CompletionStage<Operator> changeOperatorSkillPoints(long profileId, long operatorId, int skillPointsDelta);
}
