/*
 * Sends squad and operator requests to a remote service whose endpoint is the service URL with
 * "/proto" appended, and maps the replies to domain objects. Each method builds a protobuf request
 * from its arguments, sends it through an inherited helper with the request and expected response
 * packet types, parses the reply into the matching response message, and converts it through
 * Transformer. Most methods use sendProto, which yields the body bytes directly. updateOperators,
 * levelUp and selectClass use sendProtoGetResponse and read the bytes through getBody(). Methods
 * returning Void still parse the reply before completing with null. The class declares no fields,
 * and the client and endpoint go to the parent.
 */
package ru.dordania.prototool.gateway.impl.proto;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletionStage;

import one.util.streamex.StreamEx;

import play.libs.ws.WSClient;

import ru.dordania.datapack.domains.item.Item;
import ru.dordania.datapack.domains.operator.Operator;
import ru.dordania.datapack.domains.profile.Profile;
import ru.dordania.prototool.gateway.AbstractProtoGateway;
import ru.dordania.prototool.gateway.ISquadProtoGateway;
import ru.dordania.prototool.gateway.messages.sts.squad.BattleResultMessage;
import ru.dordania.prototool.gateway.messages.sts.squad.ClientBattleResultMessage;
import ru.dordania.prototool.util.Transformer;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.squadproto.RQ_SquadAdd;
import ru.dordania.tactics.squadproto.RQ_SquadBattleResult;
import ru.dordania.tactics.squadproto.RQ_SquadChangeSkillPoints;
import ru.dordania.tactics.squadproto.RQ_SquadClientBattleResult;
import ru.dordania.tactics.squadproto.RQ_SquadCreate;
import ru.dordania.tactics.squadproto.RQ_SquadCreateOperator;
import ru.dordania.tactics.squadproto.RQ_SquadGet;
import ru.dordania.tactics.squadproto.RQ_SquadGetAll;
import ru.dordania.tactics.squadproto.RQ_SquadGetSquad;
import ru.dordania.tactics.squadproto.RQ_SquadHealSquad;
import ru.dordania.tactics.squadproto.RQ_SquadLevelUp;
import ru.dordania.tactics.squadproto.RQ_SquadRemove;
import ru.dordania.tactics.squadproto.RQ_SquadRemoveCurator;
import ru.dordania.tactics.squadproto.RQ_SquadSelectClass;
import ru.dordania.tactics.squadproto.RQ_SquadSetPlace;
import ru.dordania.tactics.squadproto.RQ_SquadUpdateOperators;
import ru.dordania.tactics.squadproto.RS_SquadAdd;
import ru.dordania.tactics.squadproto.RS_SquadBattleResult;
import ru.dordania.tactics.squadproto.RS_SquadChangeSkillPoints;
import ru.dordania.tactics.squadproto.RS_SquadClientBattleResult;
import ru.dordania.tactics.squadproto.RS_SquadCreate;
import ru.dordania.tactics.squadproto.RS_SquadCreateOperator;
import ru.dordania.tactics.squadproto.RS_SquadGet;
import ru.dordania.tactics.squadproto.RS_SquadGetAll;
import ru.dordania.tactics.squadproto.RS_SquadGetSquad;
import ru.dordania.tactics.squadproto.RS_SquadHealSquad;
import ru.dordania.tactics.squadproto.RS_SquadLevelUp;
import ru.dordania.tactics.squadproto.RS_SquadRemove;
import ru.dordania.tactics.squadproto.RS_SquadRemoveCurator;
import ru.dordania.tactics.squadproto.RS_SquadSelectClass;
import ru.dordania.tactics.squadproto.RS_SquadSetPlace;
import ru.dordania.tactics.squadproto.RS_SquadUpdateOperators;

public abstract class AbstractSquadProtoGateway extends AbstractProtoGateway implements ISquadProtoGateway {

    /**
     * The "/proto" suffix is appended as given, so the parent's endpoint is always the service URL
     * plus that suffix.
     */
    public AbstractSquadProtoGateway(WSClient wsClient, String serviceUrl) {
        super(wsClient, serviceUrl + "/proto");
    }

    @Override
    public CompletionStage<Operator> create(long accountId, long profileId) {
        // Only the account and profile ids are sent, and the operator in the reply, converted, is
        // the whole result.
        RQ_SquadCreate r = RQ_SquadCreate.newBuilder()
                .setAccountId(accountId)
                .setProfileId(profileId)
                .build();
        return sendProto(Packet.PacketType.RQ_SQUAD_CREATE, Packet.PacketType.RS_SQUAD_CREATE, r, false)
                .thenApply(b -> parse(() -> RS_SquadCreate.parseFrom(b)))
                .thenApply(rs -> Transformer.fromProto(rs.getOperator()));
    }

    @Override
    public CompletionStage<Operator> createOperator(long accountId, long profileId, int classId, int rarityId) {
        // The class and rarity ids are passed through as plain ints, with no check on this side.
        RQ_SquadCreateOperator r = RQ_SquadCreateOperator.newBuilder()
                .setAccountId(accountId)
                .setProfileId(profileId)
                .setClassId(classId)
                .setRarityId(rarityId)
                .build();
        return sendProto(Packet.PacketType.RQ_SQUAD_CREATE_OPERATOR, Packet.PacketType.RS_SQUAD_CREATE_OPERATOR, r, false)
                .thenApply(b -> parse(() -> RS_SquadCreateOperator.parseFrom(b)))
                .thenApply(rs -> Transformer.fromProto(rs.getOperator()));
    }

    @Override
    public CompletionStage<Operator> add(Profile profile, Operator operator) {
        // Both the profile and the operator are converted to protobuf form before sending. The
        // returned stage holds the operator carried by the reply, converted back, not the argument
        // object.
        RQ_SquadAdd r = RQ_SquadAdd.newBuilder()
                .setProfile(Transformer.toProto(profile))
                .setOperator(Transformer.toProto(operator))
                .build();

        return sendProto(Packet.PacketType.RQ_SQUAD_ADD, Packet.PacketType.RS_SQUAD_ADD, r, false)
                .thenApply(b -> parse(() -> RS_SquadAdd.parseFrom(b)))
                .thenApply(rs -> Transformer.fromProto(rs.getOperator()));
    }

    @Override
    public CompletionStage<Optional<Operator>> get(long profileId, long operatorId) {
        RQ_SquadGet r = RQ_SquadGet.newBuilder()
                .setProfileId(profileId)
                .setOperatorId(operatorId)
                .build();
        // hasOperator separates a present operator from an absent one. Without it, getOperator on
        // an unset field returns the protobuf default instance, and the caller would get a
        // non-empty Optional of an empty operator. The explicit type witness keeps both branches
        // typed as Optional<Operator>.
        return sendProto(Packet.PacketType.RQ_SQUAD_GET, Packet.PacketType.RS_SQUAD_GET, r, false)
                .thenApply(b -> parse(() -> RS_SquadGet.parseFrom(b)))
                .thenApply(rs -> rs.hasOperator()
                        ? Optional.of(Transformer.fromProto(rs.getOperator()))
                        : Optional.<Operator>empty());
    }

    @Override
    public CompletionStage<List<Operator>> getAll(long accountId, long profileId) {
        RQ_SquadGetAll r = RQ_SquadGetAll.newBuilder()
                .setAccountId(accountId)
                .setProfileId(profileId)
                .build();
        // The list keeps the reply's order and is empty when the reply carries no operators.
        return sendProto(Packet.PacketType.RQ_SQUAD_GET_ALL, Packet.PacketType.RS_SQUAD_GET_ALL, r, false)
                .thenApply(b -> parse(() -> RS_SquadGetAll.parseFrom(b)))
                .thenApply(rs -> StreamEx.of(rs.getOperatorList())
                        .map(Transformer::fromProto)
                        .toList());
    }

    @Override
    public CompletionStage<List<Operator>> getSquad(long profileId) {
        RQ_SquadGetSquad r = RQ_SquadGetSquad.newBuilder()
                .setProfileId(profileId)
                .build();
        // The mapping is the same as in getAll, but the request names only the profile and no
        // account.
        return sendProto(Packet.PacketType.RQ_SQUAD_GET_SQUAD, Packet.PacketType.RS_SQUAD_GET_SQUAD, r, false)
                .thenApply(b -> parse(() -> RS_SquadGetSquad.parseFrom(b)))
                .thenApply(rs -> StreamEx.of(rs.getOperatorList())
                        .map(Transformer::fromProto)
                        .toList());
    }

    @Override
    public CompletionStage<List<Operator>> setPlace(long profileId, long operatorId, int place) {
        RQ_SquadSetPlace r = RQ_SquadSetPlace.newBuilder()
                .setProfileId(profileId)
                .setOperatorId(operatorId)
                .setPlace(place)
                .build();

        // The reply returns a whole operator list rather than only the moved operator, so callers
        // receive every operator the reply carries after the place is set.
        return sendProto(Packet.PacketType.RQ_SQUAD_SET_PLACE, Packet.PacketType.RS_SQUAD_SET_PLACE, r, false)
                .thenApply(b -> parse(() -> RS_SquadSetPlace.parseFrom(b)))
                .thenApply(rs -> StreamEx.of(rs.getOperatorList())
                        .map(Transformer::fromProto)
                        .toList());
    }

    @Override
    public CompletionStage<List<Item>> remove(long accountId, long profileId, long operatorId) {
        RQ_SquadRemove r = RQ_SquadRemove.newBuilder()
                .setAccountId(accountId)
                .setProfileId(profileId)
                .setOperatorId(operatorId)
                .build();
        // The result is the reply's added-item list, converted to domain items, not the removed
        // operator. An empty reply list gives an empty list.
        return sendProto(Packet.PacketType.RQ_SQUAD_REMOVE, Packet.PacketType.RS_SQUAD_REMOVE, r, false)
                .thenApply(b -> parse(() -> RS_SquadRemove.parseFrom(b)))
                .thenApply(rs -> StreamEx.of(rs.getAddedItemList())
                        .map(Transformer::fromProto)
                        .toList());
    }

    @Override
    public CompletionStage<Void> removeCurator(long profileId) {
        RQ_SquadRemoveCurator r = RQ_SquadRemoveCurator.newBuilder()
                .setProfileId(profileId)
                .build();
        // Only the profile id is sent, and the parsed reply is discarded.
        return sendProto(Packet.PacketType.RQ_SQUAD_REMOVE_CURATOR, Packet.PacketType.RS_SQUAD_REMOVE_CURATOR, r, false)
                .thenApply(b -> parse(() -> RS_SquadRemoveCurator.parseFrom(b)))
                .thenApply(rs -> null);
    }

    @Override
    public CompletionStage<Operator> changeSkillPoints(long profileId, long operatorId, int skillPointsDelta) {
        // The delta is passed through unchanged, negative values included, with no range check
        // here. The result is the converted operator from the reply.
        RQ_SquadChangeSkillPoints r = RQ_SquadChangeSkillPoints.newBuilder()
                .setProfileId(profileId)
                .setOperatorId(operatorId)
                .setSkillPointsDelta(skillPointsDelta)
                .build();
        return sendProto(Packet.PacketType.RQ_SQUAD_CHANGE_SKILL_POINTS, Packet.PacketType.RS_SQUAD_CHANGE_SKILL_POINTS, r, false)
                .thenApply(b -> parse(() -> RS_SquadChangeSkillPoints.parseFrom(b)))
                .thenApply(rs -> Transformer.fromProto(rs.getOperator()));
    }

    @Override
    public CompletionStage<Void> battleResult(BattleResultMessage battleResult) {
        // Each entry of battleResult.getResults() becomes one nested BattleResult, keeping list
        // order. It copies the profile and operator ids, the experience, the five action counters,
        // the HP needing healing and the totally-dead flag. An empty results list sends a request
        // with no entries. A field added to the message type must also be copied here, or it never
        // reaches the request.
        RQ_SquadBattleResult r = RQ_SquadBattleResult.newBuilder()
                .addAllResults(StreamEx.of(battleResult.getResults())
                        .map(battleResultMessage ->
                                RQ_SquadBattleResult.BattleResult.newBuilder()
                                        .setProfileId(battleResultMessage.getProfileId())
                                        .setOperatorId(battleResultMessage.getOperatorId())
                                        .setExperience(battleResultMessage.getExperience())
                                        .setStrengthActionCounter(battleResultMessage.getStrengthActionCounter())
                                        .setPerceptionActionCounter(battleResultMessage.getPerceptionActionCounter())
                                        .setIntelligenceActionCounter(battleResultMessage.getIntelligenceActionCounter())
                                        .setKnackActionCounter(battleResultMessage.getKnackActionCounter())
                                        .setEnduranceActionCounter(battleResultMessage.getEnduranceActionCounter())
                                        .setNeedHealingHP(battleResultMessage.getNeedHealingHP())
                                        .setTotallyDead(battleResultMessage.isTotallyDead())
                                        .build())
                        .toList())
                .build();
        // Nothing from the reply is used, and the stage completes with null once the reply has
        // been parsed.
        return sendProto(Packet.PacketType.RQ_SQUAD_BATTLE_RESULT, Packet.PacketType.RS_SQUAD_BATTLE_RESULT, r, false)
                .thenApply(b -> parse(() -> RS_SquadBattleResult.parseFrom(b)))
                .thenApply(rs -> null);
    }

    @Override
    public CompletionStage<ClientBattleResultMessage> clientBattleResult(long profileId) {
        RQ_SquadClientBattleResult r = RQ_SquadClientBattleResult.newBuilder()
                .setProfileId(profileId)
                .build();
        // Each operator info in the reply becomes an OperatorInfo of the converted operator,
        // current HP, heal HP, full HP and heal price, in that constructor order. Reordering these
        // getters would silently mix up the numeric values.
        return sendProto(Packet.PacketType.RQ_SQUAD_CLIENT_BATTLE_RESULT, Packet.PacketType.RS_SQUAD_CLIENT_BATTLE_RESULT, r, false)
                .thenApply(b -> parse(() -> RS_SquadClientBattleResult.parseFrom(b)))
                .thenApply(rs -> new ClientBattleResultMessage(
                        StreamEx.of(rs.getOperatorInfoList())
                                .map(operatorInfo -> new ClientBattleResultMessage.OperatorInfo(
                                        Transformer.fromProto(operatorInfo.getOperator()),
                                        operatorInfo.getCurrentHp(),
                                        operatorInfo.getHealHp(),
                                        operatorInfo.getFullHp(),
                                        operatorInfo.getHealPrice()
                                ))
                                .toList()
                ));
    }

    @Override
    public CompletionStage<Long> healSquad(long accountId, long profileId) {
        RQ_SquadHealSquad r = RQ_SquadHealSquad.newBuilder()
                .setProfileId(profileId)
                .setAccountId(accountId)
                .build();
        // The stage's value is only the cash change from the reply, exposed as a Long.
        return sendProto(Packet.PacketType.RQ_SQUAD_HEAL_SQUAD, Packet.PacketType.RS_SQUAD_HEAL_SQUAD, r, false)
                .thenApply(b -> parse(() -> RS_SquadHealSquad.parseFrom(b)))
                .thenApply(RS_SquadHealSquad::getChangeCash);
    }

    @Override
    public CompletionStage<Void> updateOperators(List<Operator> operators) {
        // Every operator is converted to protobuf form in list order, and an empty list sends an
        // update with no operators.
        RQ_SquadUpdateOperators r = RQ_SquadUpdateOperators.newBuilder()
                .addAllOperator(StreamEx.of(operators).map(Transformer::toProto).toList())
                .build();
        // The bytes come from getBody() because this call uses sendProtoGetResponse. The parsed
        // reply is then dropped, and the stage completes with null.
        return sendProtoGetResponse(Packet.PacketType.RQ_SQUAD_UPDATE_OPERATORS, Packet.PacketType.RS_SQUAD_UPDATE_OPERATORS, r, false)
                .thenApply(bodyWithPacket -> parse(() -> RS_SquadUpdateOperators.parseFrom(bodyWithPacket.getBody())))
                .thenApply(rs -> null);
    }
    @Override
    public CompletionStage<Operator> levelUp(long operatorId, int level) {
        // Unlike the other operator calls, this request names only the operator and the level,
        // with no profile or account id.
        RQ_SquadLevelUp r = RQ_SquadLevelUp.newBuilder()
                .setOperatorId(operatorId)
                .setLevel(level)
                .build();

        // The operator is extracted and converted in two separate stages rather than one lambda,
        // and the result is the same converted operator.
        return sendProtoGetResponse(Packet.PacketType.RQ_SQUAD_LEVEL_UP, Packet.PacketType.RS_SQUAD_LEVEL_UP, r, false)
                .thenApply(bodyWithPacket -> parse(() -> RS_SquadLevelUp.parseFrom(bodyWithPacket.getBody())))
                .thenApply(RS_SquadLevelUp::getOperator)
                .thenApply(Transformer::fromProto);
    }

    @Override
    public CompletionStage<Operator> selectClass(long profileId, long operatorId, int classId) {
        // The request carries the profile, operator and class ids, and the result is the converted
        // operator from the reply.
        RQ_SquadSelectClass r = RQ_SquadSelectClass.newBuilder()
                .setOperatorId(operatorId)
                .setProfileId(profileId)
                .setClassId(classId)
                .build();

        return sendProtoGetResponse(Packet.PacketType.RQ_SQUAD_SELECT_CLASS, Packet.PacketType.RS_SQUAD_SELECT_CLASS, r, false)
                .thenApply(bodyWithPacket -> parse(() -> RS_SquadSelectClass.parseFrom(bodyWithPacket.getBody())))
                .thenApply(RS_SquadSelectClass::getOperator)
                .thenApply(Transformer::fromProto);
    }
}
