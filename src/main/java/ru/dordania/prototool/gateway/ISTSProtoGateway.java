/*
 * Asynchronous battle calls for prepare, start and finish, each completing with a message object
 * for that step. All three take the session, battleID, gameMode, accountId and battlePlayerCount,
 * and start and finish also take the server address.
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
	CompletionStage<PrepareBattleMessage> prepareBattle(String session, long battleID, long gameMode, long accountId, int battlePlayerCount);

    CompletionStage<StartBattleMessage> startBattle(String session, long battleID, long gameMode, long accountId, String serverAddress, int battlePlayerCount);

    /**
     * The score maps are keyed by number: gpScore and kills by Long, resultAwards by Integer.
     * missionResults and gpTotalScore are passed alongside as a whole.
     */
    CompletionStage<FinishBattleMessage> finishBattle(String session, long battleID, long accountId, long gameMode, double duration, List<BattleResult> battleResult, Map<Long, Integer> gpScore, Map<Long, Integer> kills, Map<Integer, Integer> resultAwards, MissionResult missionResults, double gpTotalScore, String serverAddress, int battlePlayerCount, long bounty, int bounceType);

    /**
     * Same as the shorter finishBattle, plus a BattleBPInfo and a battleBPRewards map from Integer
     * to Integer.
     */
    CompletionStage<FinishBattleMessage> finishBattle(String session, long battleID, long accountId, long gameMode, double duration, List<BattleResult> battleResult, Map<Long, Integer> gpScore, Map<Long, Integer> kills, Map<Integer, Integer> resultAwards, MissionResult missionResults, double gpTotalScore, String serverAddress, int battlePlayerCount, long bounty, int bounceType, BattleBPInfo battleBPInfo, Map<Integer, Integer> battleBPRewards);

}
