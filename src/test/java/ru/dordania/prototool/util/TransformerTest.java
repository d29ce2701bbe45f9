/*
 * Round-trip tests for Transformer: each test builds a protobuf message, converts it with
 * fromProto and back with toProto, and asserts that the result equals the input. Protobuf equality
 * compares every set field and repeated element in order, so a field dropped or changed in either
 * direction fails. Values are non-zero so that they differ from proto defaults.
 */
package ru.dordania.prototool.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import ru.dordania.tactics.typeproto.Equipment;
import ru.dordania.tactics.typeproto.EquipmentItem;
import ru.dordania.tactics.typeproto.Item;
import ru.dordania.tactics.typeproto.MainRatingBattleStatus;
import ru.dordania.tactics.typeproto.Profile;
import ru.dordania.tactics.typeproto.RatingBattlePlayerInGetDivisionStatus;
import ru.dordania.tactics.typeproto.StatInfo;

class TransformerTest {

    /**
     * Builds an Item with every scalar set, one attached item whose itemId repeats the given id,
     * and two stats, one of them negative and fractional. Callers pass distinct ids so that items
     * in different slots can be told apart.
     */
    static Item item(long id) {
        return Item.newBuilder().setId(id).setProfileId(2).setOwnerInstanceId(3).setItemTemplateId(4).setCount(5)
            .setDurability(6).setSlotNumber(7).setLife(8)
            .addAttachedItems(Item.AttachedItem.newBuilder().setAttached(Item.AttachedItem.Attached.newBuilder()
                .setId(9).setItemId(id).setSlot(1).setTemplateId(10)))
            .addItemStats(Item.ItemStats.newBuilder().setValue(1.5))
            .addItemStats(Item.ItemStats.newBuilder().setValue(-2.25))
            .build();
    }

    @Test
    void profile() {
        Profile proto = Profile.newBuilder().setId(1).setAccountId(2).setNickname("Alice").setCash(3).setAvatar("a.png")
            .setFractionId(4).setRankId(5).setRating(6.5).setExperience(7).setLevel(8).build();
        assertEquals(proto, Transformer.toProto(Transformer.fromProto(proto)));
    }

    @Test
    void itemWithAttachedItemAndStats() {
        assertEquals(item(1), Transformer.toProto(Transformer.fromProto(item(1))));
    }

    @Test
    void equipmentWithSlotsConfigItemsAndStatInfo() {
        // The three slots cover the optional cases: slot 0 has an item, a default item and a type
        // entry, slot 1 has only a default item, and slot 2 has neither. Conversion must leave
        // unset items unset, because an empty Item would break equality.
        Equipment proto = Equipment.newBuilder().setStatInfo(StatInfo.newBuilder().setHp(100).setArmor(20).setCurrentHp(80))
            .addEquipmentItem(EquipmentItem.newBuilder().setSlot(0).setItem(item(1)).setDefaultItem(item(2))
                .addEquipmentItemType(EquipmentItem.EquipmentItemType.newBuilder().setCount(2)))
            .addEquipmentItem(EquipmentItem.newBuilder().setSlot(1).setDefaultItem(item(3)))
            .addEquipmentItem(EquipmentItem.newBuilder().setSlot(2))
            .build();
        assertEquals(proto, Transformer.toProto(Transformer.fromProto(proto)));
    }

    @Test
    void mainRatingBattleStatus() {
        // Both booleans are true because false is the proto default and a dropped flag would still
        // compare equal.
        MainRatingBattleStatus proto = MainRatingBattleStatus.newBuilder().setCalibrationBattlesLeft(1).setDivisionLevel(2)
            .setRating(3).setRatingMax(4).setSeasonRemainedSeconds(5).setSeasonNumber(6).setIsRatingBattlesAvailable(true)
            .setNeedShowMessageRewardedShopRefreshCount(true).setShopRefreshCount(7).build();
        assertEquals(proto, Transformer.toProto(Transformer.fromProto(proto)));
    }

    @Test
    void ratingBattlePlayerInGetDivisionStatus() {
        // A last rating delta sign of -1 checks that negative values survive the conversion.
        RatingBattlePlayerInGetDivisionStatus proto = RatingBattlePlayerInGetDivisionStatus.newBuilder().setProfileId(1)
            .setRating(2).setRatingMax(3).setWinCount(4).setLoseCount(5).setWinSeries(6).setWinSeriesMax(7)
            .setLastRatingDeltaSign(-1).setNickname("Alice").setAvatar("a.png").setFractionId(8).setProfileLevel(9).build();
        assertEquals(proto, Transformer.toProto(Transformer.fromProto(proto)));
    }
}
