/*
 * Asynchronous battle calls for prepare, start and finish, each completing with a message object
 * for that step. All three take the session, accountId, profileId, contractId and
 * contractTemplateId, and start and finish also take the battle GUID.
 */
package ru.dordania.prototool.gateway;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionStage;

import ru.dordania.datapack.domains.MissionResult;
import ru.dordania.prototool.gateway.messages.sts.common.BattleBPInfo;
import ru.dordania.prototool.gateway.messages.sts.common.BattleResult;
import ru.dordania.prototool.gateway.messages.sts.sts.FinishBattleMessage;
import ru.dordania.prototool.gateway.messages.sts.sts.PrepareBattleMessage;
import ru.dordania.prototool.gateway.messages.sts.sts.StartBattleMessage;

public interface ISTSProtoGateway {
	CompletionStage<PrepareBattleMessage> prepareBattle(String session, long accountId, long profileId, long contractId, int contractTemplateId);

    CompletionStage<StartBattleMessage> startBattle(String session, long accountId, long profileId, long contractId, String battleGuid, int contractTemplateId);

    /**
     * The maps are keyed by number: itemBreaking and itemDestroy by Long, achievementCounter by
     * Integer.
     */
    CompletionStage<FinishBattleMessage> finishBattle(String session, long accountId, long profileId, long contractId, double rate, List<BattleResult> battleResultList, Map<Long, Integer> itemBreaking, Map<Long, Integer> itemDestroy, Map<Integer, Integer> achievementCounter, MissionResult missionResult, double enemyRate, String battleGuid, int frags, long battleDurationMs, int contractTemplateId);

    /**
     * Same as the shorter finishBattle, plus a BattleBPInfo and a lootItems map from Integer to
     * Integer.
     */
    CompletionStage<FinishBattleMessage> finishBattle(String session, long accountId, long profileId, long contractId, double rate, List<BattleResult> battleResultList, Map<Long, Integer> itemBreaking, Map<Long, Integer> itemDestroy, Map<Integer, Integer> achievementCounter, MissionResult missionResult, double enemyRate, String battleGuid, int frags, long battleDurationMs, int contractTemplateId, BattleBPInfo bpInfo, Map<Integer, Integer> lootItems);

}
