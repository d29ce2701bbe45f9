/*
 * Checks each call of the profile gateway against a local server that answers with a prepared
 * protobuf reply. The shared helper call hands the reply to the server and runs the gateway call.
 * It then reads the last recorded packet to confirm its path and request type, and that its body
 * equals the expected request message. The gateway and server are built once per class and the
 * server is closed after all tests, so every check reads only the request of the call just made.
 */
package ru.dordania.prototool.gateway.impl.proto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.dordania.tactics.baseproto.Packet.PacketType.*;

import com.google.protobuf.GeneratedMessageV3;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletionStage;
import java.util.function.Supplier;

import one.util.streamex.StreamEx;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dordania.prototool.gateway.LocalServer;
import ru.dordania.prototool.util.Transformer;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.profileproto.*;
import ru.dordania.tactics.typeproto.ContractMode;
import ru.dordania.tactics.typeproto.MainRatingBattleStatus;
import ru.dordania.tactics.typeproto.Profile;
import ru.dordania.tactics.typeproto.RatingBattlePlayerInGetDivisionStatus;

class AbstractProfileProtoGatewayTest {
    /**
     * Shared by all tests; each check looks at server.last(), which holds only the most recent
     * request.
     */
    static LocalServer server;
    static AbstractProfileProtoGateway gateway;

    @BeforeAll
    static void start() throws Exception {
        server = LocalServer.start();
        // Subclassed only to give getToken a fixed value.
        gateway = new AbstractProfileProtoGateway(LocalServer.wsClient(), server.url()) {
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
     * Every field has its own value, so a conversion that drops or swaps fields changes the
     * compared result.
     */
    static final Profile PROFILE = Profile.newBuilder().setId(2).setAccountId(1).setNickname("Alice").setAvatar("a.png")
        .setCash(300).setFractionId(3).setRankId(4).setRating(1.5).setExperience(500).setLevel(6).build();
    /**
     * A reply holding PROFILE, reused by the lookups that answer with RS_ProfileGet.
     */
    static final RS_ProfileGet FOUND = RS_ProfileGet.newBuilder().setProfile(PROFILE).build();

    /** Answers with the reply as the RS type after the sent RQ type; checks what the call sent. */
    static <T> T call(GeneratedMessageV3 reply, Supplier<CompletionStage<T>> call, Packet.PacketType type, GeneratedMessageV3 sent) throws Exception {
        // The reply type is the request number plus one, so this helper relies on each RS type
        // following its RQ type in the enum. For a request numbered n, the server answers with
        // type n + 1.
        T result = server.call(Packet.PacketType.forNumber(type.getNumber() + 1), reply, call);
        Packet packet = server.last().packet();
        assertEquals("/proto", server.last().path());
        assertEquals(type, packet.getType());
        // The body is parsed with the expected message's own parser, so one helper covers every
        // request type, and protobuf equality compares all fields.
        assertEquals(sent, sent.getParserForType().parseFrom(packet.getBody()));
        return result;
    }

    @Test
    void callsReturningAProfile() throws Exception {
        // The result is converted back with Transformer.toProto so that the whole profile can be
        // compared with the one in the reply.
        assertEquals(PROFILE, Transformer.toProto(call(RS_ProfileCreate.newBuilder().setProfile(PROFILE).build(), () -> gateway.create(1, "Alice", "a.png", 3),
            RQ_PROFILE_CREATE, RQ_ProfileCreate.newBuilder().setAccountId(1).setNickname("Alice").setAvatar("a.png").setFractionId(3).build())));
        // The same profile added twice comes back twice in reply order, so getAll keeps
        // duplicates.
        assertEquals(List.of(2L, 2L), StreamEx.of(call(RS_ProfileGetAll.newBuilder().addProfile(PROFILE).addProfile(PROFILE).build(),
            () -> gateway.getAll(1), RQ_PROFILE_GET_ALL, RQ_ProfileGetAll.newBuilder().setAccountId(1).build())).map(p -> p.getId()).toList());
        assertEquals(2, call(RS_ProfileUpdateAvatar.newBuilder().setProfile(PROFILE).build(), () -> gateway.updateAvatar(1, 2, "b.png"),
            RQ_PROFILE_UPDATE_AVATAR, RQ_ProfileUpdateAvatar.newBuilder().setAccountId(1).setProfileId(2).setAvatar("b.png").build()).getId());
        // A negative cash change is sent exactly as given.
        assertEquals(2, call(RS_ProfileChangeCash.newBuilder().setProfile(PROFILE).build(), () -> gateway.changeCash(1, 2, -40),
            RQ_PROFILE_CHANGE_CAHS, RQ_ProfileChangeCash.newBuilder().setAccountId(1).setProfileId(2).setChangeCash(-40).build()).getId());
    }

    @Test
    void lookupsAreEmptyWhenTheReplyHoldsNoProfile() throws Exception {
        RQ_ProfileGet get = RQ_ProfileGet.newBuilder().setAccountId(1).setProfileId(2).build();
        assertEquals(2, call(FOUND, () -> gateway.get(1, 2), RQ_PROFILE_GET, get).orElseThrow().getId());
        // A default RS_ProfileGet holds no profile, and get turns it into an empty Optional.
        assertEquals(Optional.empty(), call(RS_ProfileGet.getDefaultInstance(), () -> gateway.get(1, 2), RQ_PROFILE_GET, get));
        assertEquals(2, call(RS_ProfileGetByNickName.newBuilder().setProfile(PROFILE).build(), () -> gateway.getByNickName("Alice"),
            RQ_PROFILE_GET_BY_NICKNAME, RQ_ProfileGetByNickName.newBuilder().setNickname("Alice").build()).orElseThrow().getId());
        assertEquals(2, call(RS_ProfileRemoveByNickName.newBuilder().setProfile(PROFILE).build(), () -> gateway.removeByNickName("Alice"),
            RQ_PROFILE_REMOVE_BY_NICKNAME, RQ_ProfileRemovetByNickName.newBuilder().setNickname("Alice").build()).orElseThrow().getId());
        assertEquals(2, call(FOUND, () -> gateway.getPastCache(1, 2),
            RQ_PROFILE_GET_PAST_CACHE, RQ_ProfileGetPastCache.newBuilder().setAccountId(1).setProfileId(2).build()).orElseThrow().getId());
    }

    @Test
    void changesAndChecksReturnTheReplyResult() throws Exception {
        assertTrue(call(RS_ProfileAvailableNickName.newBuilder().setAvailable(true).build(), () -> gateway.availableNickName("Bob"),
            RQ_PROFILE_AVAILABLE_NICKNAME, RQ_ProfileAvailableNickName.newBuilder().setNickname("Bob").build()));
        var calculated = RS_ProfileRatingCalculation.newBuilder().setResult(true).build();
        var rating = RQ_ProfileRatingCalculation.newBuilder().setProfileId1(2).setProfileId2(5).setWinnerProfileId(5);
        // The domain ContractMode.PVE is sent as the protobuf PVE value. The rating builder is
        // shared, and setContractMode overwrites the mode before each build.
        assertTrue(call(calculated, () -> gateway.calcRating(2, 5, 5, ru.dordania.datapack.templates.contract.ContractMode.PVE),
            RQ_PROFILE_RATING_CALCULATION, rating.setContractMode(ContractMode.PVE).build()));
        // The three-argument overload sends PVP as the contract mode.
        assertTrue(call(calculated, () -> gateway.calcRating(2, 5, 5), RQ_PROFILE_RATING_CALCULATION, rating.setContractMode(ContractMode.PVP).build()));
        assertTrue(call(RS_ProfileChangeNickName.newBuilder().setResult(true).build(), () -> gateway.changeNickName(1, 2, "Bob"),
            RQ_PROFILE_CHANGE_NICKNAME, RQ_ProfileChangeNickName.newBuilder().setAccountId(1).setProfileId(2).setNickname("Bob").build()));
        // The result is not asserted; only the sent request is checked.
        call(RS_ProfileChangeExp.getDefaultInstance(), () -> gateway.changeExp(1, 2, 70),
            RQ_PROFILE_CHANGE_EXP, RQ_ProfileChangeExp.newBuilder().setAccountId(1).setProfileId(2).setDeltaExp(70).build());
        assertTrue(call(RS_ProfileChangeFraction.newBuilder().setResult(true).build(), () -> gateway.changeFraction(1, 2, 3),
            RQ_PROFILE_CHANGE_FRACTION, RQ_ProfileChangeFraction.newBuilder().setAccountId(1).setProfileId(2).setFractionId(3).build()));
        assertTrue(call(RS_ProfileChangeRating.newBuilder().setResult(true).build(), () -> gateway.changeRating(1, 2, 2.5),
            RQ_PROFILE_CHANGE_RATING, RQ_ProfileChangeRating.newBuilder().setAccountId(1).setProfileId(2).setRating(2.5).build()));
        assertTrue(call(RS_ProfileChangeLevel.newBuilder().setResult(true).build(), () -> gateway.changeLevel(1, 2, 7),
            RQ_PROFILE_CHANGE_LEVEL, RQ_ProfileChangeLevel.newBuilder().setAccountId(1).setProfileId(2).setLevel(7).build()));
    }

    @Test
    void ratingBattleCalls() throws Exception {
        // Also used for the decrement check. That body is parsed with this type's parser, so the
        // check passes only if the decrement sends the same field numbers and values.
        var ids = RQ_ProfileGetRBRefreshScores.newBuilder().setAccountId(1).setProfileId(2).build();
        assertEquals(1200, call(RS_ProfileGetRBRating.newBuilder().setRating(1200).build(), () -> gateway.getRBRating(1, 2),
            RQ_PROFILE_GET_RB_RATING, RQ_ProfileGetRBRating.newBuilder().setAccountId(1).setProfileId(2).build()));
        assertEquals(3, call(RS_ProfileGetRBRefreshScores.newBuilder().setRefreshScores(3).build(), () -> gateway.getRBRefreshScores(1, 2),
            RQ_PROFILE_GET_RB_REFRESH_SCORES, ids));
        assertTrue(call(RS_ProfileDecrementRBRefreshScores.newBuilder().setResult(true).build(), () -> gateway.decrementRBRefreshScores(1, 2),
            RQ_PROFILE_DECREMENT_RB_REFRESH_SCORES, ids));

        var status = call(RS_ProfileRBGetMainStatus.newBuilder().setMainRatingBattleStatus(MainRatingBattleStatus.newBuilder()
            .setRating(1200).setSeasonNumber(4)).build(), () -> gateway.getMainRatingBattleStatus(2),
            RQ_PROFILE_RB_GET_MAIN_STATUS, RQ_ProfileRBGetMainStatus.newBuilder().setProfileId(2).build());
        // The main status result exposes rating and seasonNumber as fields, which are read
        // directly here.
        assertEquals(List.of(1200, 4), List.of(status.rating, status.seasonNumber));

        var player = RatingBattlePlayerInGetDivisionStatus.newBuilder().setProfileId(2).setNickname("Alice").build();
        var division = call(RS_ProfileRBGetDivisionStatus.newBuilder().addDivisionStatus(player).setDivisionLevel(5).build(),
            () -> gateway.getDivisionStatus(2), RQ_PROFILE_RB_GET_DIVISION_STATUS, RQ_ProfileRBGetDivisionStatus.newBuilder().setProfileId(2).build());
        assertEquals(5, division.getDivisionLevel());
        // Division players come back as a list in reply order, with nickname read as a field.
        assertEquals("Alice", division.getPlayers().get(0).nickname);
        // getTop sends an empty request, so the expected request is the default instance.
        assertEquals(2, call(RS_ProfileRBGetTop.newBuilder().addTop(player).build(), () -> gateway.getTop(),
            RQ_PROFILE_RB_GET_TOP, RQ_ProfileRBGetTop.getDefaultInstance()).getTop().get(0).profileId);
    }
}
