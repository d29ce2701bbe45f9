/*
 * Message listing the players of a division together with the division's integer level. Each
 * player is a nested static class exposing public final fields instead of getters, and TopMessage
 * reuses this nested type for its own list.
 */
package ru.dordania.prototool.gateway.messages.sts.profile;

import java.util.List;

import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class DivisionStatusMessage extends AbstractSTSMessage {
    private final List<RatingBattlePlayerInGetDivisionStatus> players;
    private final int divisionLevel;

    public DivisionStatusMessage(List<RatingBattlePlayerInGetDivisionStatus> players, int divisionLevel) {
        this.players = players;
        this.divisionLevel = divisionLevel;
    }

    public List<RatingBattlePlayerInGetDivisionStatus> getPlayers() {
        return players;
    }

    public int getDivisionLevel() {
        return divisionLevel;
    }

    /**
     * One player of a division; Transformer reads the public fields.
     */
    public static class RatingBattlePlayerInGetDivisionStatus {
        public final long profileId;
        public final int rating;
        public final int ratingMax;
        public final int winCount;
        public final int loseCount;
        public final int winSeries;
        public final int winSeriesMax;
        public final int lastRatingDeltaSign;
        /**
         * nickname and avatar are the only reference fields among the player values and may be
         * null, since the constructor does not check them.
         */
        public final String nickname;
        public final String avatar;
        public final int fractionId;
        public final int profileLevel;

        /**
         * Takes twelve arguments in field order, ten of them int or long; neighbouring ints such
         * as winCount and loseCount share a type, so a swapped pair compiles and goes unnoticed,
         * which means call sites must match this order exactly.
         */
        public RatingBattlePlayerInGetDivisionStatus(long profileId, int rating, int ratingMax, int winCount, int loseCount, int winSeries, int winSeriesMax, int lastRatingDeltaSign, String nickname, String avatar, int fractionId, int profileLevel) {
            this.profileId = profileId;
            this.rating = rating;
            this.ratingMax = ratingMax;
            this.winCount = winCount;
            this.loseCount = loseCount;
            this.winSeries = winSeries;
            this.winSeriesMax = winSeriesMax;
            this.lastRatingDeltaSign = lastRatingDeltaSign;
            this.nickname = nickname;
            this.avatar = avatar;
            this.fractionId = fractionId;
            this.profileLevel = profileLevel;
        }
    }
}
