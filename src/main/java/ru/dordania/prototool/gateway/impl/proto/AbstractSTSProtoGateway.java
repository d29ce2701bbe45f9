/*
 * Sends battle lifecycle requests to the squad service over the inherited sendProto and turns the
 * replies into message objects. Each public method builds an RQ_StartBattle or RQ_FinishBattle
 * protobuf from its arguments and sends it with the matching request and response packet types. It
 * then parses the returned bytes with the matching RS_ parser and wraps the result. Every call
 * returns a CompletionStage chained as send, then parse, then wrap. The class keeps no state of
 * its own beyond what it passes to the base class.
 */
package ru.dordania.prototool.gateway.impl.proto;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionStage;

import one.util.streamex.StreamEx;

import play.libs.ws.WSClient;

import ru.dordania.datapack.domains.MissionResult;
import ru.dordania.prototool.gateway.AbstractProtoGateway;
import ru.dordania.prototool.gateway.ISTSProtoGateway;
import ru.dordania.prototool.gateway.messages.sts.common.BattleBPInfo;
import ru.dordania.prototool.gateway.messages.sts.common.BattleResult;
import ru.dordania.prototool.gateway.messages.sts.sts.FinishBattleMessage;
import ru.dordania.prototool.gateway.messages.sts.sts.PrepareBattleMessage;
import ru.dordania.prototool.gateway.messages.sts.sts.StartBattleMessage;
import ru.dordania.prototool.util.Transformer;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.squadproto.RQ_FinishBattle;
import ru.dordania.tactics.squadproto.RQ_StartBattle;
import ru.dordania.tactics.squadproto.RS_FinishBattle;
import ru.dordania.tactics.squadproto.RS_StartBattle;

public class AbstractSTSProtoGateway extends AbstractProtoGateway implements ISTSProtoGateway {

    /**
     * The base receives the given URL with "/proto" appended, so callers pass the service root.
     * For example, a root X becomes X/proto.
     */
    public AbstractSTSProtoGateway(WSClient wsClient, String url) {
        super(wsClient, url + "/proto");
    }

    /**
     * Returning null means this gateway supplies no token to the base class.
     */
    @Override
    protected String getToken() {
        return null;
    }

    /**
     * Sends the same RQ_START_BATTLE packet as startBattle but without a battle GUID. It wraps the
     * RS_StartBattle reply in a PrepareBattleMessage instead of a StartBattleMessage.
     */
    @Override
    @Deprecated
    public CompletionStage<PrepareBattleMessage> prepareBattle(String session, long accountId, long profileId, long contractId, int contractTemplateId) {
        RQ_StartBattle request = RQ_StartBattle.newBuilder()
            .setAccountId(accountId)
            .setProfileId(profileId)
            .setContractId(contractId)
            .setContractTemplateId(contractTemplateId)
            .build();
        // The reply bytes are decoded as RS_StartBattle inside the inherited parse helper before
        // being wrapped.
        return sendProto(session, Packet.PacketType.RQ_START_BATTLE, Packet.PacketType.RS_START_BATTLE, request, false)
            .thenApply(bytes -> parse(() -> RS_StartBattle.parseFrom(bytes)))
            .thenApply(PrepareBattleMessage::new);
    }

    /**
     * Differs from prepareBattle only by setting the battle GUID. Protobuf string setters reject
     * null, so battleGuid must be non-null.
     */
    @Override
    public CompletionStage<StartBattleMessage> startBattle(String session, long accountId, long profileId, long contractId, String battleGuid, int contractTemplateId) {
        RQ_StartBattle request = RQ_StartBattle.newBuilder()
            .setAccountId(accountId)
            .setProfileId(profileId)
            .setContractId(contractId)
            .setBattleGuid(battleGuid)
            .setContractTemplateId(contractTemplateId)
            .build();

        return sendProto(session, Packet.PacketType.RQ_START_BATTLE, Packet.PacketType.RS_START_BATTLE, request, false)
            .thenApply(bytes -> parse(() -> RS_StartBattle.parseFrom(bytes)))
            .thenApply(StartBattleMessage::new);
    }

    /**
     * Delegates to the full overload with bpInfo and lootItems both null, so the request carries
     * neither battle-pass info nor loot items.
     */
    @Override
    public CompletionStage<FinishBattleMessage> finishBattle(String session, long accountId, long profileId, long contractId, double rate, List<BattleResult> battleResultList,
                                                             Map<Long, Integer> itemBreaking, Map<Long, Integer> itemDestroy, Map<Integer, Integer> achievementCounter,
                                                             MissionResult missionResult, double enemyRate, String battleGuid, int frags, long battleDurationMs, int contractTemplateId) {
        return finishBattle(session, accountId, profileId, contractId, rate, battleResultList, itemBreaking, itemDestroy, achievementCounter, missionResult,
            enemyRate, battleGuid, frags, battleDurationMs, contractTemplateId, null, null);
    }

    @Override
    public CompletionStage<FinishBattleMessage> finishBattle(String session, long accountId, long profileId, long contractId, double rate, List<BattleResult> battleResultList,
                                                             Map<Long, Integer> itemBreaking, Map<Long, Integer> itemDestroy, Map<Integer, Integer> achievementCounter,
                                                             MissionResult missionResult, double enemyRate, String battleGuid, int frags, long battleDurationMs, int contractTemplateId,
                                                             BattleBPInfo bpInfo, Map<Integer, Integer> lootItems) {
        // A builder is kept, instead of building directly, because the optional loot and
        // battle-pass fields are added conditionally below.
        RQ_FinishBattle.Builder builder = RQ_FinishBattle.newBuilder()
            .setAccountId(accountId)
            .setProfileId(profileId)
            .setContractId(contractId)
            .setRate(rate)
            .setFrags(frags)
            .setMissionResult(ru.dordania.tactics.typeproto.MissionResult.valueOf(missionResult.name()))
            .addAllResult(StreamEx.of(battleResultList)
                .map(battleResult -> RQ_FinishBattle.BattleResult.newBuilder()
                    .setOperatorId(battleResult.getOperatorId())
                    .setExperience(battleResult.getExperience())
                    .setStrengthActionCounter(battleResult.getStrengthActionCounter())
                    .setPerceptionActionCounter(battleResult.getPerceptionActionCounter())
                    .setIntelligenceActionCounter(battleResult.getIntelligenceActionCounter())
                    .setKnackActionCounter(battleResult.getKnackActionCounter())
                    .setEnduranceActionCounter(battleResult.getEnduranceActionCounter())
                    .setNeedHealingHP(battleResult.getNeedHealingHP())
                    .setTotallyDead(battleResult.isTotallyDead())
                    .setDead(battleResult.isDead())
                    .build()).toList())
            .putAllItemBreaking(itemBreaking)
            .putAllItemDestroy(itemDestroy)
            .putAllAchievementCounter(achievementCounter)
            .setEnemyRate(enemyRate)
            .setBattleGuid(battleGuid)
            .setBattleDurationMs(battleDurationMs)
            .setContractTemplateId(contractTemplateId);
        // Loot items are optional; the shorter overload passes null
        if (lootItems != null) {
            builder.putAllLootItems(lootItems);
        }
        // Battle-pass info is optional and is converted through Transformer.toProto only when
        // present.
        if (bpInfo != null) {
            builder.setBattlePassInfo(Transformer.toProto(bpInfo));
        }
        RQ_FinishBattle request = builder.build();

        // Uses the same send, parse and wrap chain as the start methods, with the finish-battle
        // packet and reply types.
        return sendProto(session, Packet.PacketType.RQ_FINISH_BATTLE, Packet.PacketType.RS_FINISH_BATTLE, request, false)
                .thenApply(bytes -> parse(() -> RS_FinishBattle.parseFrom(bytes)))
                .thenApply(FinishBattleMessage::new);
    }

}
