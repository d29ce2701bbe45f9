/*
 * Implements the profile operations of IProfileProtoGateway as asynchronous protobuf request and
 * response calls made through the sendProto method inherited from AbstractProtoGateway. Each
 * method follows the same three steps. It builds an RQ_ message from its arguments and sends it
 * with a matching pair of request and response packet types. It then decodes the returned bytes
 * into the matching RS_ message inside parse, and maps that message to a domain or message object
 * through Transformer. The class keeps no state of its own, since the client and endpoint go to
 * the superclass once in the constructor. Lookups that may find nothing return an Optional built
 * from the response's profile presence check.
 */
package ru.dordania.prototool.gateway.impl.proto;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletionStage;

import one.util.streamex.StreamEx;

import play.libs.ws.WSClient;

import ru.dordania.datapack.domains.profile.Profile;
import ru.dordania.datapack.templates.contract.ContractMode;
import ru.dordania.prototool.gateway.AbstractProtoGateway;
import ru.dordania.prototool.gateway.IProfileProtoGateway;
import ru.dordania.prototool.gateway.messages.sts.profile.DivisionStatusMessage;
import ru.dordania.prototool.gateway.messages.sts.profile.MainRatingBattleStatusMessage;
import ru.dordania.prototool.gateway.messages.sts.profile.TopMessage;
import ru.dordania.prototool.util.Transformer;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.profileproto.RQ_ProfileAvailableNickName;
import ru.dordania.tactics.profileproto.RQ_ProfileChangeCash;
import ru.dordania.tactics.profileproto.RQ_ProfileChangeExp;
import ru.dordania.tactics.profileproto.RQ_ProfileChangeFraction;
import ru.dordania.tactics.profileproto.RQ_ProfileChangeLevel;
import ru.dordania.tactics.profileproto.RQ_ProfileChangeNickName;
import ru.dordania.tactics.profileproto.RQ_ProfileChangeRating;
import ru.dordania.tactics.profileproto.RQ_ProfileCreate;
import ru.dordania.tactics.profileproto.RQ_ProfileGet;
import ru.dordania.tactics.profileproto.RQ_ProfileGetAll;
import ru.dordania.tactics.profileproto.RQ_ProfileGetByNickName;
import ru.dordania.tactics.profileproto.RQ_ProfileGetPastCache;
import ru.dordania.tactics.profileproto.RQ_ProfileGetRBRating;
import ru.dordania.tactics.profileproto.RQ_ProfileGetRBRefreshScores;
import ru.dordania.tactics.profileproto.RQ_ProfileRBGetDivisionStatus;
import ru.dordania.tactics.profileproto.RQ_ProfileRBGetMainStatus;
import ru.dordania.tactics.profileproto.RQ_ProfileRBGetTop;
import ru.dordania.tactics.profileproto.RQ_ProfileRatingCalculation;
import ru.dordania.tactics.profileproto.RQ_ProfileRemovetByNickName;
import ru.dordania.tactics.profileproto.RQ_ProfileUpdateAvatar;
import ru.dordania.tactics.profileproto.RS_ProfileAvailableNickName;
import ru.dordania.tactics.profileproto.RS_ProfileChangeCash;
import ru.dordania.tactics.profileproto.RS_ProfileChangeExp;
import ru.dordania.tactics.profileproto.RS_ProfileChangeFraction;
import ru.dordania.tactics.profileproto.RS_ProfileChangeLevel;
import ru.dordania.tactics.profileproto.RS_ProfileChangeNickName;
import ru.dordania.tactics.profileproto.RS_ProfileChangeRating;
import ru.dordania.tactics.profileproto.RS_ProfileCreate;
import ru.dordania.tactics.profileproto.RS_ProfileDecrementRBRefreshScores;
import ru.dordania.tactics.profileproto.RS_ProfileGet;
import ru.dordania.tactics.profileproto.RS_ProfileGetAll;
import ru.dordania.tactics.profileproto.RS_ProfileGetByNickName;
import ru.dordania.tactics.profileproto.RS_ProfileGetRBRating;
import ru.dordania.tactics.profileproto.RS_ProfileGetRBRefreshScores;
import ru.dordania.tactics.profileproto.RS_ProfileRBGetDivisionStatus;
import ru.dordania.tactics.profileproto.RS_ProfileRBGetMainStatus;
import ru.dordania.tactics.profileproto.RS_ProfileRBGetTop;
import ru.dordania.tactics.profileproto.RS_ProfileRatingCalculation;
import ru.dordania.tactics.profileproto.RS_ProfileRemoveByNickName;
import ru.dordania.tactics.profileproto.RS_ProfileUpdateAvatar;

/**
 * Declared abstract even though each method it declares has a body, so it can only be used through
 * a subclass.
 */
public abstract class AbstractProfileProtoGateway extends AbstractProtoGateway implements IProfileProtoGateway {

    /**
     * Appends "/proto" to the given base url before passing it up, so callers supply the service
     * root. A base of "svc" becomes "svc/proto", and a base that already ends in "/" would produce
     * a double slash.
     */
    public AbstractProfileProtoGateway(WSClient wsClient, String url) {
        super(wsClient, url + "/proto");
    }

    /**
     * Creates a profile for the account with the given nickname, avatar and fraction id. It
     * completes with the profile taken from the response rather than one built from the arguments.
     */
    @Override
    public CompletionStage<Profile> create(long accountId, final String nickname, final String avatar, int fractionId) {
        RQ_ProfileCreate request = RQ_ProfileCreate.newBuilder()
            .setAccountId(accountId)
            .setNickname(nickname)
            .setAvatar(avatar)
            .setFractionId(fractionId)
            .build();
        // Every call in this class passes the same false flag to sendProto. Each later step is a
        // thenApply, so if sending or decoding completes exceptionally, the following steps are
        // skipped and the returned stage completes exceptionally with that error; the same holds
        // for every method below.
        return this.sendProto(Packet.PacketType.RQ_PROFILE_CREATE, Packet.PacketType.RS_PROFILE_CREATE, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileCreate.parseFrom(bytes)))
            .thenApply(message -> Transformer.fromProto(message.getProfile()));
    }

    /**
     * Lists all profiles of one account.
     */
    @Override
    public CompletionStage<List<Profile>> getAll(long accountId) {
        RQ_ProfileGetAll request = RQ_ProfileGetAll.newBuilder().setAccountId(accountId).build();
        // Each repeated profile entry is converted in response order. An account with no profiles
        // yields an empty list, not null.
        return this.sendProto(Packet.PacketType.RQ_PROFILE_GET_ALL, Packet.PacketType.RS_PROFILE_GET_ALL, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileGetAll.parseFrom(bytes)))
            .thenApply(message -> StreamEx.of(message.getProfileList())
                .map(Transformer::fromProto)
                .toList()
            );
    }

    /**
     * Sends the account id, profile id and new avatar string, and completes with the profile
     * carried by the response.
     */
    @Override
    public CompletionStage<Profile> updateAvatar(long accountId, long profileId, final String avatar) {
        RQ_ProfileUpdateAvatar request = RQ_ProfileUpdateAvatar.newBuilder().setAccountId(accountId).setProfileId(profileId).setAvatar(avatar).build();
        return this.sendProto(Packet.PacketType.RQ_PROFILE_UPDATE_AVATAR, Packet.PacketType.RS_PROFILE_UPDATE_AVATAR, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileUpdateAvatar.parseFrom(bytes)))
            .thenApply(message -> Transformer.fromProto(message.getProfile()));
    }

    /**
     * Fetches a single profile of the account.
     */
    @Override
    public CompletionStage<Optional<Profile>> get(long accountId, final long profileId) {
        RQ_ProfileGet request = RQ_ProfileGet.newBuilder().setAccountId(accountId).setProfileId(profileId).build();
        // The profile is wrapped only when the hasProfile presence check passes. Without that
        // check, the protobuf getter for an unset message field would return a default instance,
        // which would be converted into a meaningless Profile instead of Optional.empty.
        return this.sendProto(Packet.PacketType.RQ_PROFILE_GET, Packet.PacketType.RS_PROFILE_GET, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileGet.parseFrom(bytes)))
            .thenApply(message -> message.hasProfile()
                ? Optional.of(Transformer.fromProto(message.getProfile()))
                : Optional.empty()
            );
    }

    /**
     * Sends the cash value unchanged, sign included, alongside both ids, and completes with the
     * profile from the response.
     */
    @Override
    public CompletionStage<Profile> changeCash(long accountId, long profileId, long changeCash) {
        RQ_ProfileChangeCash request = RQ_ProfileChangeCash.newBuilder()
            .setAccountId(accountId)
            .setProfileId(profileId)
            .setChangeCash(changeCash)
            .build();
        return this.sendProto(Packet.PacketType.RQ_PROFILE_CHANGE_CAHS, Packet.PacketType.RS_PROFILE_CHANGE_CAHS, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileChangeCash.parseFrom(bytes)))
            .thenApply(message -> Transformer.fromProto(message.getProfile()));
    }

    /**
     * Looks up by nickname alone, with no account id, and applies the same presence-based Optional
     * mapping as get.
     */
    @Override
    public CompletionStage<Optional<Profile>> getByNickName(String nickName) {
        RQ_ProfileGetByNickName request = RQ_ProfileGetByNickName.newBuilder().setNickname(nickName).build();
        return this.sendProto(Packet.PacketType.RQ_PROFILE_GET_BY_NICKNAME, Packet.PacketType.RS_PROFILE_GET_BY_NICKNAME, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileGetByNickName.parseFrom(bytes)))
            .thenApply(message -> message.hasProfile()
                    ? Optional.of(Transformer.fromProto(message.getProfile()))
                    : Optional.empty()
            );
    }

    /**
     * The Optional holds the profile that the removal response reports. It is empty when that
     * response has no profile field set.
     */
    @Override
    public CompletionStage<Optional<Profile>> removeByNickName(String nickName) {
        RQ_ProfileRemovetByNickName request = RQ_ProfileRemovetByNickName.newBuilder().setNickname(nickName).build();
        return this.sendProto(Packet.PacketType.RQ_PROFILE_REMOVE_BY_NICKNAME, Packet.PacketType.RS_PROFILE_REMOVE_BY_NICKNAME, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileRemoveByNickName.parseFrom(bytes)))
            .thenApply(message -> message.hasProfile()
                ? Optional.of(Transformer.fromProto(message.getProfile()))
                : Optional.empty()
            );
    }

    /**
     * Completes with the response's available flag as is.
     */
    @Override
    public CompletionStage<Boolean> availableNickName(String nickName) {
        RQ_ProfileAvailableNickName request = RQ_ProfileAvailableNickName.newBuilder().setNickname(nickName).build();
        return this.sendProto(Packet.PacketType.RQ_PROFILE_AVAILABLE_NICKNAME, Packet.PacketType.RS_PROFILE_AVAILABLE_NICKNAME, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileAvailableNickName.parseFrom(bytes)))
            .thenApply(RS_ProfileAvailableNickName::getAvailable);
    }

    /**
     * Convenience overload that fixes the contract mode to PVP. The domain enum is mapped to the
     * proto ContractMode by constant name, so both enums must share that name. Otherwise valueOf
     * throws IllegalArgumentException while the request is being built, before anything is sent.
     */
    @Override
    public CompletionStage<Boolean> calcRating(long profileId1, long profileId2, long winnerProfileId) {
        RQ_ProfileRatingCalculation request = RQ_ProfileRatingCalculation.newBuilder()
            .setProfileId1(profileId1)
            .setProfileId2(profileId2)
            .setWinnerProfileId(winnerProfileId)
            .setContractMode(ru.dordania.tactics.typeproto.ContractMode.valueOf(ContractMode.PVP.name()))
            .build();
        return this.sendProto(Packet.PacketType.RQ_PROFILE_RATING_CALCULATION, Packet.PacketType.RS_PROFILE_RATING_CALCULATION, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileRatingCalculation.parseFrom(bytes)))
            .thenApply(RS_ProfileRatingCalculation::getResult);
    }

    /**
     * Maps any mode by name. A domain constant missing from the proto enum throws
     * IllegalArgumentException, and a null mode throws NullPointerException from name(). Both are
     * thrown directly by this call rather than through the returned stage. On success the call
     * completes with the response's result flag.
     */
    @Override
    public CompletionStage<Boolean> calcRating(long profileId1, long profileId2, long winnerProfileId, ContractMode contractMode) {
        RQ_ProfileRatingCalculation request = RQ_ProfileRatingCalculation.newBuilder()
            .setProfileId1(profileId1)
            .setProfileId2(profileId2)
            .setWinnerProfileId(winnerProfileId)
            .setContractMode(ru.dordania.tactics.typeproto.ContractMode.valueOf(contractMode.name()))
            .build();
        return this.sendProto(Packet.PacketType.RQ_PROFILE_RATING_CALCULATION, Packet.PacketType.RS_PROFILE_RATING_CALCULATION, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileRatingCalculation.parseFrom(bytes)))
            .thenApply(RS_ProfileRatingCalculation::getResult);
    }

    /**
     * Builder setter order has no effect on the encoded message. The call completes with the
     * result flag of the nickname change response.
     */
    @Override
    public CompletionStage<Boolean> changeNickName(long accountId, long profileId, String newNickName) {
        RQ_ProfileChangeNickName request = RQ_ProfileChangeNickName.newBuilder()
            .setProfileId(profileId)
            .setAccountId(accountId)
            .setNickname(newNickName)
            .build();
        return this.sendProto(Packet.PacketType.RQ_PROFILE_CHANGE_NICKNAME, Packet.PacketType.RS_PROFILE_CHANGE_NICKNAME, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileChangeNickName.parseFrom(bytes)))
            .thenApply(RS_ProfileChangeNickName::getResult);
    }

    /**
     * Sends the experience delta with both ids.
     */
    @Override
    public CompletionStage<Void> changeExp(long accountId, long profileId, long deltaExp) {
        RQ_ProfileChangeExp request = RQ_ProfileChangeExp.newBuilder()
            .setProfileId(profileId)
            .setAccountId(accountId)
            .setDeltaExp(deltaExp)
            .build();
        // The decoded response is discarded, and mapping it to null lets the stage complete as
        // Void once decoding has run.
        return this.sendProto(Packet.PacketType.RQ_PROFILE_CHANGE_EXP, Packet.PacketType.RS_PROFILE_CHANGE_EXP, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileChangeExp.parseFrom(bytes)))
            .thenApply(response -> null);
    }

    /**
     * Sends the new fraction id with both ids and completes with the response's result flag.
     */
    @Override
    public CompletionStage<Boolean> changeFraction(long accountId, long profileId, int fractionId) {
        RQ_ProfileChangeFraction request = RQ_ProfileChangeFraction.newBuilder()
            .setAccountId(accountId)
            .setProfileId(profileId)
            .setFractionId(fractionId)
            .build();
        return this.sendProto(Packet.PacketType.RQ_PROFILE_CHANGE_FRACTION, Packet.PacketType.RS_PROFILE_CHANGE_FRACTION, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileChangeFraction.parseFrom(bytes)))
            .thenApply(RS_ProfileChangeFraction::getResult);
    }

    /**
     * The rating travels as a double in the request. The call completes with the boolean result of
     * the change.
     */
    @Override
    public CompletionStage<Boolean> changeRating(long accountId, long profileId, double rating) {
        RQ_ProfileChangeRating request = RQ_ProfileChangeRating.newBuilder()
            .setAccountId(accountId)
            .setProfileId(profileId)
            .setRating(rating)
            .build();
        return this.sendProto(Packet.PacketType.RQ_PROFILE_CHANGE_RATING, Packet.PacketType.RS_PROFILE_CHANGE_RATING, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileChangeRating.parseFrom(bytes)))
            .thenApply(RS_ProfileChangeRating::getResult);
    }

    /**
     * Sends the level as an int together with the account and profile ids, and completes with the
     * response's result flag.
     */
    @Override
    public CompletionStage<Boolean> changeLevel(long accountId, long profileId, int level) {
        RQ_ProfileChangeLevel request = RQ_ProfileChangeLevel.newBuilder()
            .setAccountId(accountId)
            .setProfileId(profileId)
            .setLevel(level)
            .build();
        return sendProto(Packet.PacketType.RQ_PROFILE_CHANGE_LEVEL, Packet.PacketType.RS_PROFILE_CHANGE_LEVEL, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileChangeLevel.parseFrom(bytes)))
            .thenApply(RS_ProfileChangeLevel::getResult);
    }

    /**
     * Requests the profile through the past cache packet types.
     */
    @Override
    public CompletionStage<Optional<Profile>> getPastCache(long accountId, long profileId) {
        RQ_ProfileGetPastCache request = RQ_ProfileGetPastCache.newBuilder().setAccountId(accountId).setProfileId(profileId).build();
        // Decodes the response with RS_ProfileGet, the same message type that get uses, and
        // applies the same presence-based Optional mapping.
        return sendProto(Packet.PacketType.RQ_PROFILE_GET_PAST_CACHE, Packet.PacketType.RS_PROFILE_GET_PAST_CACHE, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileGet.parseFrom(bytes)))
            .thenApply(message -> message.hasProfile()
                ? Optional.of(Transformer.fromProto(message.getProfile()))
                : Optional.empty()
            );
    }

    /**
     * Completes with the rating field of the response, boxed as an Integer.
     */
    @Override
    public CompletionStage<Integer> getRBRating(long accountId, long profileId) {
        RQ_ProfileGetRBRating request = RQ_ProfileGetRBRating.newBuilder().setProfileId(profileId).setAccountId(accountId).build();
        return sendProto(Packet.PacketType.RQ_PROFILE_GET_RB_RATING, Packet.PacketType.RS_PROFILE_GET_RB_RATING, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileGetRBRating.parseFrom(bytes)))
            .thenApply(RS_ProfileGetRBRating::getRating);
    }

    /**
     * Completes with the refresh scores field of the response, boxed as an Integer.
     */
    @Override
    public CompletionStage<Integer> getRBRefreshScores(long accountId, long profileId) {
        RQ_ProfileGetRBRefreshScores request = RQ_ProfileGetRBRefreshScores.newBuilder().setProfileId(profileId).setAccountId(accountId).build();
        return sendProto(Packet.PacketType.RQ_PROFILE_GET_RB_REFRESH_SCORES, Packet.PacketType.RS_PROFILE_GET_RB_REFRESH_SCORES, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileGetRBRefreshScores.parseFrom(bytes)))
            .thenApply(RS_ProfileGetRBRefreshScores::getRefreshScores);
    }

    /**
     * Completes with the result flag of RS_ProfileDecrementRBRefreshScores.
     */
    @Override
    public CompletionStage<Boolean> decrementRBRefreshScores(long accountId, long profileId) {
        // The request body is an RQ_ProfileGetRBRefreshScores carrying only the two ids, just like
        // in getRBRefreshScores. Only the packet types passed to sendProto differ between the two
        // methods.
        RQ_ProfileGetRBRefreshScores request = RQ_ProfileGetRBRefreshScores.newBuilder().setProfileId(profileId).setAccountId(accountId).build();
        return sendProto(Packet.PacketType.RQ_PROFILE_DECREMENT_RB_REFRESH_SCORES, Packet.PacketType.RS_PROFILE_DECREMENT_RB_REFRESH_SCORES, request, false)
                .thenApply(bytes -> parse(() -> RS_ProfileDecrementRBRefreshScores.parseFrom(bytes)))
                .thenApply(RS_ProfileDecrementRBRefreshScores::getResult);
    }

    /**
     * Takes only a profile id, with no account id. The main rating battle status in the response
     * is converted by Transformer.
     */
    @Override
    public CompletionStage<MainRatingBattleStatusMessage> getMainRatingBattleStatus(long profileId) {
        RQ_ProfileRBGetMainStatus request = RQ_ProfileRBGetMainStatus.newBuilder().setProfileId(profileId).build();
        return sendProto(Packet.PacketType.RQ_PROFILE_RB_GET_MAIN_STATUS, Packet.PacketType.RS_PROFILE_RB_GET_MAIN_STATUS, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileRBGetMainStatus.parseFrom(bytes)))
            .thenApply(message -> Transformer.fromProto(message.getMainRatingBattleStatus()));
    }

    /**
     * Takes only a profile id and combines two parts of one response into a single result.
     */
    @Override
    public CompletionStage<DivisionStatusMessage> getDivisionStatus(long profileId) {
        RQ_ProfileRBGetDivisionStatus request = RQ_ProfileRBGetDivisionStatus.newBuilder().setProfileId(profileId).build();
        // The status list is converted entry by entry in response order and paired with the
        // division level read from the same response. An empty list still produces a
        // DivisionStatusMessage.
        return sendProto(Packet.PacketType.RQ_PROFILE_RB_GET_DIVISION_STATUS, Packet.PacketType.RS_PROFILE_RB_GET_DIVISION_STATUS, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileRBGetDivisionStatus.parseFrom(bytes)))
            .thenApply(message -> new DivisionStatusMessage(
                        StreamEx.of(message.getDivisionStatusList()).map(Transformer::fromProto).toList(),
                        message.getDivisionLevel()
                    )
            );
    }

    /**
     * The request has no fields set. Each entry of the top list is converted by Transformer and
     * wrapped in a TopMessage, which holds an empty list when the response has no entries.
     */
    @Override
    public CompletionStage<TopMessage> getTop() {
        RQ_ProfileRBGetTop request = RQ_ProfileRBGetTop.newBuilder().build();
        return sendProto(Packet.PacketType.RQ_PROFILE_RB_GET_TOP, Packet.PacketType.RS_PROFILE_RB_GET_TOP, request, false)
            .thenApply(bytes -> parse(() -> RS_ProfileRBGetTop.parseFrom(bytes)))
            .thenApply(message -> new TopMessage(StreamEx.of(message.getTopList()).map(Transformer::fromProto).toList()));
    }
}
