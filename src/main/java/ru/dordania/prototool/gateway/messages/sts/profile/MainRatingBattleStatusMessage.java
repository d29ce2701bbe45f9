/*
 * Nine status values held in public final boxed fields, each set once from a primitive constructor
 * argument.
 */
package ru.dordania.prototool.gateway.messages.sts.profile;

import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

/**
 * Rating-battle status of one profile; Transformer reads the public fields.
 */
public class MainRatingBattleStatusMessage extends AbstractSTSMessage {
    /**
     * The fields are boxed Integer, Long and Boolean while the constructor takes primitives, so
     * Java autoboxes each value and no field can end up null through this constructor.
     */
    public final Integer calibrationBattlesLeft;
    public final Integer divisionLevel;
    public final Integer rating;
    public final Integer ratingMax;
    public final Long seasonRemainedSeconds;
    public final Integer seasonNumber;
    public final Boolean isRatingBattlesAvailable;
    public final Boolean needShowMessageRewardedShopRefreshCount;
    public final Integer shopRefreshCount;

    /**
     * Arguments follow field order; seasonRemainedSeconds is the only long, and the two booleans
     * sit between seasonNumber and shopRefreshCount, so reordering neighbouring ints compiles
     * unnoticed.
     */
    public MainRatingBattleStatusMessage(int calibrationBattlesLeft, int divisionLevel, int rating, int ratingMax, long seasonRemainedSeconds, int seasonNumber, boolean isRatingBattlesAvailable, boolean needShowMessageRewardedShopRefreshCount, int shopRefreshCount) {
        this.calibrationBattlesLeft = calibrationBattlesLeft;
        this.divisionLevel = divisionLevel;
        this.rating = rating;
        this.ratingMax = ratingMax;
        this.seasonRemainedSeconds = seasonRemainedSeconds;
        this.seasonNumber = seasonNumber;
        this.isRatingBattlesAvailable = isRatingBattlesAvailable;
        this.needShowMessageRewardedShopRefreshCount = needShowMessageRewardedShopRefreshCount;
        this.shopRefreshCount = shopRefreshCount;
    }
}
