/*
 * Checks the battle gateway calls against a local server. Each call takes a session string that
 * must arrive as the X-Access-Token header. The helper sent checks path, header and request type
 * before returning the raw body for parsing. The tests then compare the parsed request with an
 * expected message and read the converted reply. They cover enum conversion from numbers and
 * strings, and the finishBattle overload that leaves out loot and battle pass data.
 */
package ru.dordania.prototool.gateway.impl.proto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static ru.dordania.tactics.baseproto.Packet.PacketType.*;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dordania.datapack.domains.MissionResult;
import ru.dordania.datapack.templates.base.BuildingType;
import ru.dordania.datapack.templates.common.CurrencyType;
import ru.dordania.prototool.gateway.LocalServer;
import ru.dordania.prototool.gateway.messages.sts.common.BattleBPInfo;
import ru.dordania.prototool.gateway.messages.sts.common.BattleResult;
import ru.dordania.prototool.gateway.messages.sts.sts.PrepareBattleMessage;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.squadproto.*;
import ru.dordania.tactics.typeproto.*;

class AbstractSTSProtoGatewayTest {
    static LocalServer server;
    static AbstractSTSProtoGateway gateway;

    @BeforeAll
    static void start() throws Exception {
        server = LocalServer.start();
        // No token override is used; the session passed to each call is what the helper checks.
        gateway = new AbstractSTSProtoGateway(LocalServer.wsClient(), server.url());
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /**
     * Returns the body bytes so that each test can parse them with its own request type.
     */
    static com.google.protobuf.ByteString sent(Packet.PacketType rq) throws Exception {
        assertEquals("/proto", server.last().path());
        assertEquals("sess", server.last().header("X-Access-Token"));
        assertEquals(rq, server.last().packet().getType());
        return server.last().packet().getBody();
    }

    @Test
    void startBattleSendsTheSessionAndBuildsTheMessage() throws Exception {
        // The reply fills nearly every field, so the conversion of each field into the message is
        // checked.
        var m = server.call(RS_START_BATTLE, RS_StartBattle.newBuilder().setContract(Contract.newBuilder().setId(5).setTemplateId(9).setData("d"))
            .addOperatorInfo(RS_StartBattle.OperatorInfo.newBuilder()
                .setEquipment(Equipment.newBuilder().setStatInfo(StatInfo.newBuilder().setHp(100).setArmor(7).setCurrentHp(60)))
                .setOperator(Operator.newBuilder().setId(11).setName("Ivan")).addSkill(Item.newBuilder().setItemTemplateId(8)))
            .setProfile(Profile.newBuilder().setId(2).setNickname("Bob")).addFinidhedContractId(3).addFinidhedContractId(4)
            .putBuildingLevelByType(2, 3).setPartnerProfileId(77).addEnabledBuffTemplateIds(12).addResearches(21)
            .setClanId(99).build(), () -> gateway.startBattle("sess", 1, 2, 5, "guid", 9));

        // startBattle sends its arguments as account 1, profile 2, contract id 5, battle guid and
        // contract template id 9, in that order.
        assertEquals(RQ_StartBattle.newBuilder().setAccountId(1).setProfileId(2).setContractId(5).setBattleGuid("guid").setContractTemplateId(9).build(),
            RQ_StartBattle.parseFrom(sent(RQ_START_BATTLE)));
        assertEquals(List.of(5L, 9, "d"), List.of(m.getContract().getId(), m.getContract().getTemplateId(), m.getContract().getData()));
        var info = m.getOperatorInfoList().get(0);
        // The equipment stat info is flattened: hp, armor and current hp are read straight from
        // the converted equipment.
        var equipment = info.getEquipmentMessage();
        assertEquals("Ivan", info.getOperator().getName());
        assertEquals(List.of(100, 7, 60), List.of(equipment.getHp(), equipment.getArmor(), equipment.getCurrentHp()));
        assertEquals(8, info.getSkillList().get(0).getItemTemplateId());
        assertEquals("Bob", m.getProfile().getNickname());
        // The repeated contract ids are read back as a list in reply order.
        assertEquals(List.of(3, 4), m.getFinishedContractIdList());
        // The integer key 2 of the building level map is converted to BuildingType.HOSPITAL, and
        // its level 3 is kept as the value.
        assertEquals(Map.of(BuildingType.HOSPITAL, 3), m.getBuildingLevelByType());
        // Researches come back as a set, while buff template ids stay a list.
        assertEquals(Set.of(21), m.getResearches());
        assertEquals(List.of(12), m.getEnabledBuffTemplateIds());
        assertEquals(List.of(77L, 99L), List.of(m.getPartnerProfileId(), m.getClanId()));
    }

    @Test
    void prepareBattleWithoutContractInTheReplyGivesNullContract() throws Exception {
        // prepareBattle uses the same start battle packet types but sets no battle guid, and it
        // returns a PrepareBattleMessage.
        var m = server.call(RS_START_BATTLE, RS_StartBattle.newBuilder().setProfile(Profile.newBuilder().setId(2)).build(), () -> gateway.prepareBattle("sess", 1, 2, 5, 9));

        assertEquals(RQ_StartBattle.newBuilder().setAccountId(1).setProfileId(2).setContractId(5).setContractTemplateId(9).build(),
            RQ_StartBattle.parseFrom(sent(RQ_START_BATTLE)));
        assertInstanceOf(PrepareBattleMessage.class, m);
        // A reply with no contract gives a null contract, not a default one.
        assertNull(m.getContract());
        assertEquals(2, m.getProfile().getId());
    }

    @Test
    void finishBattleSendsResultsLootAndPassInfoAndReadsTheRewards() throws Exception {
        // The positional arguments map to kill count 6, then the class, skill, effect and hunt
        // fatality maps, then scan artefact 9, as the expected request below shows.
        var bp = new BattleBPInfo(6, Map.of(1, 2), Map.of(3, 4), Map.of(5, 6), Map.of(7, 8), 9);
        var m = server.call(RS_FINISH_BATTLE, RS_FinishBattle.newBuilder().putItem(1, 10L).putPremItem(2, 20L).putCurrency("GOLD", 30L).setIntel(4)
            .setPremIntel(5).addOperator(Operator.newBuilder().setId(11)).build(),
            () -> gateway.finishBattle("sess", 1, 2, 3, 1.5, List.of(new BattleResult(11, 500, 1, 2, 3, 4, 5, 30, false, true)),
                Map.of(40L, 1), Map.of(41L, 2), Map.of(7, 8), MissionResult.WIN, 0.5, "g", 12, 9000, 6, bp, Map.of(50, 3)));

        assertEquals(RQ_FinishBattle.newBuilder().setAccountId(1).setProfileId(2).setContractId(3).setRate(1.5).setFrags(12)
            .setMissionResult(ru.dordania.tactics.typeproto.MissionResult.WIN).addResult(RQ_FinishBattle.BattleResult.newBuilder().setOperatorId(11)
                .setExperience(500).setStrengthActionCounter(1).setPerceptionActionCounter(2).setIntelligenceActionCounter(3).setKnackActionCounter(4)
                .setEnduranceActionCounter(5).setNeedHealingHP(30).setDead(true))
            .putItemBreaking(40L, 1).putItemDestroy(41L, 2).putAchievementCounter(7, 8).setEnemyRate(0.5).setBattleGuid("g").setBattleDurationMs(9000)
            .setContractTemplateId(6).putLootItems(50, 3).setBattlePassInfo(RQ_FinishBattle.BattlePassInfo.newBuilder().setKillCount(6)
                .putClassFatality(1, 2).putSkillFatality(3, 4).putEffectFatality(5, 6).putHuntFatality(7, 8).setScanArtefact(9)).build(),
            RQ_FinishBattle.parseFrom(sent(RQ_FINISH_BATTLE)));
        // The currency key is the string GOLD in the reply and becomes CurrencyType.GOLD.
        assertEquals(Map.of(CurrencyType.GOLD, 30L), m.getCurrency());
        assertEquals(Map.of(1, 10L), m.getItems());
        assertEquals(Map.of(2, 20L), m.getPremItems());
        assertEquals(List.of(4, 5, 11L), List.of(m.getIntel(), m.getPremIntel(), m.getOperatorList().get(0).getId()));
    }

    @Test
    void shortFinishBattleSendsNeitherLootNorPassInfo() throws Exception {
        // The fifteen-argument overload takes no battle pass info and no loot.
        var m = server.call(RS_FINISH_BATTLE, RS_FinishBattle.newBuilder().setIntel(4).build(),
            () -> gateway.finishBattle("sess", 1, 2, 3, 1.5, List.of(), Map.of(), Map.of(), Map.of(), MissionResult.LOSE, 0.5, "g", 12, 9000, 6));

        var request = RQ_FinishBattle.parseFrom(sent(RQ_FINISH_BATTLE));
        // No battle pass message is set, and the loot map is empty.
        assertFalse(request.hasBattlePassInfo());
        assertEquals(0, request.getLootItemsCount());
        assertEquals(4, m.getIntel());
    }
}
