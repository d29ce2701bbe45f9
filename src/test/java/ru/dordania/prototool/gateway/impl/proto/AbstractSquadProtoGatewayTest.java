/*
 * Checks the squad gateway against a local server, with most weight on converting operators
 * between the protobuf and domain types. OPERATOR sets every field to its own value, and create
 * reads it into a domain operator whose getters are compared one by one. add then sends that
 * domain operator back, and the request must equal OPERATOR again, so the conversion loses nothing
 * in either direction. The other tests check each call's request fields, its optional and list
 * results, and the calls that complete with null.
 */
package ru.dordania.prototool.gateway.impl.proto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static ru.dordania.tactics.baseproto.Packet.PacketType.*;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dordania.datapack.domains.operator.OperatorType;
import ru.dordania.datapack.templates.common.DecorationType;
import ru.dordania.prototool.gateway.LocalServer;
import ru.dordania.prototool.gateway.messages.sts.squad.BattleResultMessage;
import ru.dordania.prototool.util.Transformer;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.squadproto.*;
import ru.dordania.tactics.typeproto.*;

class AbstractSquadProtoGatewayTest {
    static LocalServer server;
    static AbstractSquadProtoGateway gateway;
    /**
     * Each field has a distinct value so any swapped or dropped field shows up. Several repeated
     * fields hold two entries so that order is checked too.
     */
    static final Operator OPERATOR = Operator.newBuilder().setId(11).setProfileId(2).setName("Ivan").setNationalityId(3).setGenderId(4)
        .setRaceId(5).setRarityId(6).setRankId(7).setExperience(800).setStrength(9).setPerception(10).setIntelligence(12).setKnack(13)
        .setEndurance(14).addClassIds(15).addClassIds(16).setAvatarName("av").putAvatarLayers("head", "h1").setPlace(17)
        .addSkinParts(UnitSkinPart.newBuilder().setGuid("g1").setPriority(18)).addSkinParts(UnitSkinPart.newBuilder().setGuid("g2").setPriority(19))
        .setSkillPoints(20).setSkinColors(UnitSkinColor.newBuilder().setCamouflageIndex(21).setLutIndex(22).setSolidIndex(23).setSkinIndex(24))
        .setNeedHealingHP(25).setStartTimeHealingHP(1000).setEndTimeHealingHP(2000).addUnitTraitType(UnitTraitType.UNIT_TRAIT_NONE)
        .setBodyKitSetId(26).addHeadKitId(27).addHeadKitId(28).setVoiceId(29).setType(1).setDead(true).addAvailableClassId(30)
        .setPreparedAvatarId(31).build();

    @BeforeAll
    static void start() throws Exception {
        server = LocalServer.start();
        // Subclassed only to give getToken a fixed value.
        gateway = new AbstractSquadProtoGateway(LocalServer.wsClient(), server.url()) {
            @Override
            protected String getToken() {
                return "token";
            }
        };
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /**
     * Builds an operator with only an id, which is enough for tests that only check which operator
     * came back.
     */
    static Operator operator(long id) {
        return Operator.newBuilder().setId(id).build();
    }

    @Test
    void createAndAddConvertEveryOperatorFieldBothWays() throws Exception {
        var o = server.call(RS_SQUAD_CREATE, RS_SquadCreate.newBuilder().setOperator(OPERATOR).build(), () -> gateway.create(1, 2));

        assertEquals(RQ_SquadCreate.newBuilder().setAccountId(1).setProfileId(2).build(), server.sent(RQ_SQUAD_CREATE, RQ_SquadCreate.parser()));
        // The protobuf type value 1 is read as OperatorType.CURATOR.
        assertEquals(List.of(11L, 2L, "Ivan", 3, 4, 5, 6, 7, 800L, 9, 10, 12, 13, 14, "av", 17, 20, 25, 1000L, 2000L, 26, 29, OperatorType.CURATOR, true, 31),
            List.of(o.getId(), o.getProfileId(), o.getName(), o.getNationalityId(), o.getGenderId(), o.getRaceId(), o.getRarityId(), o.getRankId(),
                o.getExperience(), o.getStrength(), o.getPerception(), o.getIntelligence(), o.getKnack(), o.getEndurance(), o.getAvatarName(),
                o.getPlace(), o.getSkillPoints(), o.getNeedHealingHP(), o.getStartTimeHealingHP(), o.getEndTimeHealingHP(), o.getBodyKitSetId(),
                o.getVoiceId(), o.getType(), o.isDead(), o.getPreparedAvatarId()));
        assertEquals(List.of(15, 16), o.getClassIds());
        assertEquals(Map.of("head", "h1"), o.getAvatarLayers());
        // The skin parts set no slot, so each reads as DecorationType.DECORATION_NONE, while guid
        // and priority keep their order.
        assertEquals(List.of(List.of(DecorationType.DECORATION_NONE, "g1", 18), List.of(DecorationType.DECORATION_NONE, "g2", 19)),
            o.getSkinParts().stream().map(p -> List.of(p.getSlotId(), p.getGuid(), p.getPriority())).toList());
        var colors = o.getSkinColors();
        assertEquals(List.of(21, 22, 23, 24), List.of(colors.getCamouflageIndex(), colors.getLutIndex(), colors.getSolidIndex(), colors.getSkinIndex()));
        // The protobuf trait enum becomes the domain UnitTraitType of the same name.
        assertEquals(List.of(ru.dordania.datapack.domains.operator.UnitTraitType.UNIT_TRAIT_NONE), o.getTraits());
        // Head kit ids are read into a set.
        assertEquals(Set.of(27, 28), o.getHeadKitIdList());
        assertEquals(List.of(30), o.getAvailableClassIds());

        var profile = Profile.newBuilder().setId(2).setNickname("Bob").setAvatar("a").build();
        // The domain operator from create is passed straight to add, which makes it the return
        // half of the round trip.
        var added = server.call(RS_SQUAD_ADD, RS_SquadAdd.newBuilder().setOperator(operator(12)).build(), () -> gateway.add(Transformer.fromProto(profile), o));

        // Equality with OPERATOR shows that converting back restores every field.
        assertEquals(RQ_SquadAdd.newBuilder().setProfile(profile).setOperator(OPERATOR).build(), server.sent(RQ_SQUAD_ADD, RQ_SquadAdd.parser()));
        // The operator in the reply, id 12, is returned, not the one that was sent.
        assertEquals(12, added.getId());
    }

    /**
     * Maps domain operators to their ids for order-sensitive list comparison.
     */
    static List<Long> ids(List<ru.dordania.datapack.domains.operator.Operator> operators) {
        return operators.stream().map(o -> o.getId()).toList();
    }

    @Test
    void operatorCallsSendTheirIdsAndGiveTheRepliedOperator() throws Exception {
        var created = server.call(RS_SQUAD_CREATE_OPERATOR, RS_SquadCreateOperator.newBuilder().setOperator(operator(21)).build(), () -> gateway.createOperator(1, 2, 3, 4));
        assertEquals(RQ_SquadCreateOperator.newBuilder().setAccountId(1).setProfileId(2).setClassId(3).setRarityId(4).build(),
            server.sent(RQ_SQUAD_CREATE_OPERATOR, RQ_SquadCreateOperator.parser()));
        // A negative skill point delta is sent as given.
        var changed = server.call(RS_SQUAD_CHANGE_SKILL_POINTS, RS_SquadChangeSkillPoints.newBuilder().setOperator(operator(22)).build(), () -> gateway.changeSkillPoints(2, 11, -3));
        assertEquals(RQ_SquadChangeSkillPoints.newBuilder().setProfileId(2).setOperatorId(11).setSkillPointsDelta(-3).build(),
            server.sent(RQ_SQUAD_CHANGE_SKILL_POINTS, RQ_SquadChangeSkillPoints.parser()));
        var raised = server.call(RS_SQUAD_LEVEL_UP, RS_SquadLevelUp.newBuilder().setOperator(operator(23)).build(), () -> gateway.levelUp(11, 5));
        assertEquals(RQ_SquadLevelUp.newBuilder().setOperatorId(11).setLevel(5).build(), server.sent(RQ_SQUAD_LEVEL_UP, RQ_SquadLevelUp.parser()));
        var selected = server.call(RS_SQUAD_SELECT_CLASS, RS_SquadSelectClass.newBuilder().setOperator(operator(24)).build(), () -> gateway.selectClass(2, 11, 15));
        assertEquals(RQ_SquadSelectClass.newBuilder().setProfileId(2).setOperatorId(11).setClassId(15).build(), server.sent(RQ_SQUAD_SELECT_CLASS, RQ_SquadSelectClass.parser()));
        // Each call returns the operator from its own reply, ids 21 to 24, not the operator id
        // from the request.
        assertEquals(List.of(21L, 22L, 23L, 24L), ids(List.of(created, changed, raised, selected)));
    }

    @Test
    void getIsEmptyWhenTheReplyHoldsNoOperator() throws Exception {
        assertEquals(11, server.call(RS_SQUAD_GET, RS_SquadGet.newBuilder().setOperator(operator(11)).build(), () -> gateway.get(2, 11)).get().getId());
        assertEquals(RQ_SquadGet.newBuilder().setProfileId(2).setOperatorId(11).build(), server.sent(RQ_SQUAD_GET, RQ_SquadGet.parser()));
        // A default RS_SquadGet holds no operator, and get turns it into an empty Optional.
        assertEquals(Optional.empty(), server.call(RS_SQUAD_GET, RS_SquadGet.getDefaultInstance(), () -> gateway.get(2, 12)));
    }

    @Test
    void listCallsKeepTheReplysOrder() throws Exception {
        // getAll keeps the reply's order of operators.
        assertEquals(List.of(11L, 12L), ids(server.call(RS_SQUAD_GET_ALL, RS_SquadGetAll.newBuilder().addOperator(operator(11)).addOperator(operator(12)).build(),
            () -> gateway.getAll(1, 2))));
        assertEquals(RQ_SquadGetAll.newBuilder().setAccountId(1).setProfileId(2).build(), server.sent(RQ_SQUAD_GET_ALL, RQ_SquadGetAll.parser()));
        assertEquals(List.of(13L), ids(server.call(RS_SQUAD_GET_SQUAD, RS_SquadGetSquad.newBuilder().addOperator(operator(13)).build(), () -> gateway.getSquad(2))));
        assertEquals(2, server.sent(RQ_SQUAD_GET_SQUAD, RQ_SquadGetSquad.parser()).getProfileId());
        // setPlace returns the operator list from its reply.
        assertEquals(List.of(15L), ids(server.call(RS_SQUAD_SET_PLACE, RS_SquadSetPlace.newBuilder().addOperator(operator(15)).build(), () -> gateway.setPlace(2, 15, 3))));
        assertEquals(RQ_SquadSetPlace.newBuilder().setProfileId(2).setOperatorId(15).setPlace(3).build(), server.sent(RQ_SQUAD_SET_PLACE, RQ_SquadSetPlace.parser()));

        // remove returns the added items from the reply, not operators.
        var items = server.call(RS_SQUAD_REMOVE, RS_SquadRemove.newBuilder().addAddedItem(Item.newBuilder().setId(7)).build(), () -> gateway.remove(1, 2, 11));
        assertEquals(7, items.get(0).getId());
        assertEquals(RQ_SquadRemove.newBuilder().setAccountId(1).setProfileId(2).setOperatorId(11).build(), server.sent(RQ_SQUAD_REMOVE, RQ_SquadRemove.parser()));
    }

    @Test
    void battleResultSendsEachResultTotallyDeadIncluded() throws Exception {
        // The two-argument BattleResult is sent with only profile id, operator id and totallyDead
        // set to true. The full one carries experience, counters and healing hp without that flag.
        var message = new BattleResultMessage(List.of(new BattleResultMessage.BattleResult(2, 11, 500, 1, 2, 3, 4, 5, 30), new BattleResultMessage.BattleResult(2, 12)));

        assertNull(server.call(RS_SQUAD_BATTLE_RESULT, RS_SquadBattleResult.getDefaultInstance(), () -> gateway.battleResult(message)));
        assertEquals(RQ_SquadBattleResult.newBuilder()
                .addResults(RQ_SquadBattleResult.BattleResult.newBuilder().setProfileId(2).setOperatorId(11).setExperience(500).setStrengthActionCounter(1)
                    .setPerceptionActionCounter(2).setIntelligenceActionCounter(3).setKnackActionCounter(4).setEnduranceActionCounter(5).setNeedHealingHP(30))
                .addResults(RQ_SquadBattleResult.BattleResult.newBuilder().setProfileId(2).setOperatorId(12).setTotallyDead(true)).build(),
            server.sent(RQ_SQUAD_BATTLE_RESULT, RQ_SquadBattleResult.parser()));
    }

    @Test
    void removeCuratorAndUpdateOperatorsCompleteWithNull() throws Exception {
        // Both calls complete with null; the request checks below show what each sends.
        assertNull(server.call(RS_SQUAD_REMOVE_CURATOR, RS_SquadRemoveCurator.getDefaultInstance(), () -> gateway.removeCurator(2)));
        assertEquals(2, server.sent(RQ_SQUAD_REMOVE_CURATOR, RQ_SquadRemoveCurator.parser()).getProfileId());

        assertNull(server.call(RS_SQUAD_UPDATE_OPERATORS, RS_SquadUpdateOperators.getDefaultInstance(), () -> gateway.updateOperators(List.of(Transformer.fromProto(OPERATOR)))));
        // The domain operator converted from OPERATOR is sent back equal to it.
        assertEquals(List.of(OPERATOR), server.sent(RQ_SQUAD_UPDATE_OPERATORS, RQ_SquadUpdateOperators.parser()).getOperatorList());
    }

    @Test
    void clientBattleResultAndHealSquad() throws Exception {
        // Each operator info carries hp values and a heal price, which are read back as longs.
        var result = server.call(RS_SQUAD_CLIENT_BATTLE_RESULT, RS_SquadClientBattleResult.newBuilder().addOperatorInfo(RS_SquadClientBattleResult.OperatorInfo.newBuilder()
            .setOperator(operator(11)).setCurrentHp(40).setHealHp(60).setFullHp(100).setHealPrice(15)).build(), () -> gateway.clientBattleResult(2));
        var info = result.getOperatorInfos().get(0);
        assertEquals(List.of(11L, 40L, 60L, 100L, 15L), List.of(info.getOperator().getId(), info.getCurrentHp(), info.getHealHp(), info.getFullHp(), info.getHealPrice()));
        assertEquals(2, server.sent(RQ_SQUAD_CLIENT_BATTLE_RESULT, RQ_SquadClientBattleResult.parser()).getProfileId());

        // healSquad returns the reply's change cash, here -70, as its result.
        assertEquals(-70, server.call(RS_SQUAD_HEAL_SQUAD, RS_SquadHealSquad.newBuilder().setChangeCash(-70).build(), () -> gateway.healSquad(1, 2)));
        assertEquals(RQ_SquadHealSquad.newBuilder().setAccountId(1).setProfileId(2).build(), server.sent(RQ_SQUAD_HEAL_SQUAD, RQ_SquadHealSquad.parser()));
    }
}
