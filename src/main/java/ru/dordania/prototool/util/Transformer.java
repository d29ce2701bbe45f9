/*
 * Converts data between the protobuf types and the domain or gateway message classes, in both
 * directions, by copying each field explicitly. Callers choose a direction through the overloaded
 * public fromProto and toProto methods, which the compiler selects by argument type. Nested pieces
 * such as skin parts, skin colors, attachments and equipment items are converted by private
 * helpers or other overloads called from inside these methods. Enums are bridged either by
 * constant name or by a numeric id. The class keeps no state, so calls can be made in any order.
 */
package ru.dordania.prototool.util;

import com.google.common.collect.Sets;

import java.util.Map;

import one.util.streamex.StreamEx;

import ru.dordania.datapack.domains.item.Attached;
import ru.dordania.datapack.domains.item.AttachedSlot;
import ru.dordania.datapack.domains.item.Item;
import ru.dordania.datapack.domains.item.ItemOwnerType;
import ru.dordania.datapack.domains.item.ItemStat;
import ru.dordania.datapack.domains.item.ItemStatType;
import ru.dordania.datapack.domains.item.ItemType;
import ru.dordania.datapack.domains.operator.Operator;
import ru.dordania.datapack.domains.operator.OperatorType;
import ru.dordania.datapack.domains.profile.Profile;
import ru.dordania.datapack.templates.achievement.CounterType;
import ru.dordania.datapack.templates.common.DecorationType;
import ru.dordania.datapack.templates.common.UnitSkinColor;
import ru.dordania.datapack.templates.common.UnitSkinPart;
import ru.dordania.prototool.gateway.messages.sts.common.BattleBPInfo;
import ru.dordania.prototool.gateway.messages.sts.common.EquipmentContainer;
import ru.dordania.prototool.gateway.messages.sts.item.EquipmentMessage;
import ru.dordania.prototool.gateway.messages.sts.profile.DivisionStatusMessage;
import ru.dordania.prototool.gateway.messages.sts.profile.MainRatingBattleStatusMessage;
import ru.dordania.tactics.squadproto.RQ_FinishBattle;
import ru.dordania.tactics.typeproto.Achievement;
import ru.dordania.tactics.typeproto.AchievementCounter;
import ru.dordania.tactics.typeproto.Contract;
import ru.dordania.tactics.typeproto.Equipment;
import ru.dordania.tactics.typeproto.EquipmentItem;
import ru.dordania.tactics.typeproto.MainRatingBattleStatus;
import ru.dordania.tactics.typeproto.RatingBattlePlayerInGetDivisionStatus;
import ru.dordania.tactics.typeproto.StatInfo;

/**
 * Enum conversions that use valueOf(x.name()) need matching constant names on both sides;
 * Enum.valueOf throws IllegalArgumentException for a name the target enum lacks. Protobuf builder
 * setters reject null, so a null domain field passed to a toProto method fails with
 * NullPointerException.
 */
public class Transformer {
    /**
     * Copies the ten scalar profile fields one to one; toProto below writes the same ten fields,
     * so changes to this list need to be made in both methods.
     */
    public static Profile fromProto(ru.dordania.tactics.typeproto.Profile protoProfile) {
        Profile profile = new Profile();
        profile.setId(protoProfile.getId());
        profile.setAccountId(protoProfile.getAccountId());
        profile.setNickname(protoProfile.getNickname());
        profile.setCash(protoProfile.getCash());
        profile.setAvatar(protoProfile.getAvatar());
        profile.setFractionId(protoProfile.getFractionId());
        profile.setRankId(protoProfile.getRankId());
        profile.setRating(protoProfile.getRating());
        profile.setExperience(protoProfile.getExperience());
        profile.setLevel(protoProfile.getLevel());
        return profile;
    }

    public static ru.dordania.tactics.typeproto.Profile toProto(Profile profile) {
         return ru.dordania.tactics.typeproto.Profile.newBuilder()
            .setId(profile.getId())
            .setAccountId(profile.getAccountId())
            .setNickname(profile.getNickname())
            .setCash(profile.getCash())
            .setAvatar(profile.getAvatar())
            .setFractionId(profile.getFractionId())
            .setRankId(profile.getRankId())
            .setRating(profile.getRating())
            .setExperience(profile.getExperience())
            .setLevel(profile.getLevel())
            .build();
    }

    /**
     * Builds a domain operator from the proto by plain copies, collection adds and enum lookups,
     * delegating skin parts and skin colors to the private overloads below.
     */
    public static Operator fromProto(ru.dordania.tactics.typeproto.Operator protoOperator) {
        final Operator operator = new Operator();
        operator.setId(protoOperator.getId());
        operator.setProfileId(protoOperator.getProfileId());
        operator.setName(protoOperator.getName());
        operator.setNationalityId(protoOperator.getNationalityId());
        operator.setGenderId(protoOperator.getGenderId());
        operator.setRaceId(protoOperator.getRaceId());
        operator.setRarityId(protoOperator.getRarityId());
        operator.setRankId(protoOperator.getRankId());
        operator.setExperience(protoOperator.getExperience());
        operator.setStrength(protoOperator.getStrength());
        operator.setPerception(protoOperator.getPerception());
        operator.setIntelligence(protoOperator.getIntelligence());
        operator.setKnack(protoOperator.getKnack());
        operator.setEndurance(protoOperator.getEndurance());
        // Class ids and avatar layers are added through the domain object's add methods rather
        // than replaced, so they extend whatever a new Operator already contains.
        operator.addClasses(protoOperator.getClassIdsList());
        operator.setAvatarName(protoOperator.getAvatarName());
        operator.addAvatarLayers(protoOperator.getAvatarLayersMap());
        operator.setPlace(protoOperator.getPlace());
        // Each proto skin part is mapped through the private UnitSkinPart overload; the method
        // reference resolves to it by parameter type.
        operator.setSkinParts(StreamEx.of(protoOperator.getSkinPartsList()).map(Transformer::fromProto).toList());
        operator.setSkillPoints(protoOperator.getSkillPoints());
        // Protobuf returns a default instance for an unset message field, so an operator without
        // skin colors gets a UnitSkinColor built from that instance's zero indices instead of
        // null.
        operator.setSkinColors(fromProto(protoOperator.getSkinColors()));
        operator.setNeedHealingHP(protoOperator.getNeedHealingHP());
        operator.setStartTimeHealingHP(protoOperator.getStartTimeHealingHP());
        operator.setEndTimeHealingHP(protoOperator.getEndTimeHealingHP());

        // Traits cross by constant name, so every proto trait type must also exist in the domain
        // UnitTraitType enum.
        operator.addAllTraits(StreamEx.of(protoOperator.getUnitTraitTypeList())
            .map(type -> ru.dordania.datapack.domains.operator.UnitTraitType.valueOf(type.name())).toList());
        operator.setBodyKitSetId(protoOperator.getBodyKitSetId());
        // Head kit ids go into a HashSet: duplicates in the proto list collapse to one entry and
        // the list order is lost, so toProto later writes them back in set iteration order.
        operator.setHeadKitIdList(Sets.newHashSet(protoOperator.getHeadKitIdList()));
        operator.setVoiceId(protoOperator.getVoiceId());
        // The proto carries the operator type as a numeric id, which OperatorType.getById
        // resolves; toProto writes getType().getId(), so a null type fails there.
        operator.setType(OperatorType.getById(protoOperator.getType()));
        operator.setDead(protoOperator.getDead());
        operator.addAvailableClasses(protoOperator.getAvailableClassIdList());
        operator.setPreparedAvatarId(protoOperator.getPreparedAvatarId());
        return operator;
    }
    
    /**
     * Copies the four color indices positionally; the constructor must take them in the order
     * camouflage, lut, solid, skin to match this call.
     */
    private static UnitSkinColor fromProto(ru.dordania.tactics.typeproto.UnitSkinColor protoSkinColors) {
        return new UnitSkinColor(
            protoSkinColors.getCamouflageIndex(),
            protoSkinColors.getLutIndex(),
            protoSkinColors.getSolidIndex(),
            protoSkinColors.getSkinIndex());
    }

    /**
     * The slot crosses by name from the proto DecorationType to the template DecorationType, so
     * the two enums must share constant names.
     */
    private static UnitSkinPart fromProto(ru.dordania.tactics.typeproto.UnitSkinPart protoSkinPart) {
        return new UnitSkinPart(
            DecorationType.valueOf(protoSkinPart.getSlotId().name()),
            protoSkinPart.getGuid(),
            protoSkinPart.getPriority());
    }

    /**
     * Mirrors the operator fromProto field by field; the skin parts, skin colors and traits go
     * through the reverse helpers, and each nested value must be non-null because the builder
     * setters reject null.
     */
    public static ru.dordania.tactics.typeproto.Operator toProto(Operator operator) {
        return ru.dordania.tactics.typeproto.Operator.newBuilder()
            .setId(operator.getId())
            .setProfileId(operator.getProfileId())
            .setName(operator.getName())
            .setNationalityId(operator.getNationalityId())
            .setGenderId(operator.getGenderId())
            .setRaceId(operator.getRaceId())
            .setRarityId(operator.getRarityId())
            .setRankId(operator.getRankId())
            .setExperience(operator.getExperience())
            .setStrength(operator.getStrength())
            .setPerception(operator.getPerception())
            .setIntelligence(operator.getIntelligence())
            .setKnack(operator.getKnack())
            .setEndurance(operator.getEndurance())
            .addAllClassIds(operator.getClassIds())
            .setAvatarName(operator.getAvatarName())
            .putAllAvatarLayers(operator.getAvatarLayers())
            .setPlace(operator.getPlace())
            .addAllSkinParts(StreamEx.of(operator.getSkinParts()).map(Transformer::toProto).toList())
            .setSkillPoints(operator.getSkillPoints())
            .setSkinColors(toProto(operator.getSkinColors()))
            .setNeedHealingHP(operator.getNeedHealingHP())
            .setStartTimeHealingHP(operator.getStartTimeHealingHP())
            .setEndTimeHealingHP(operator.getEndTimeHealingHP())
            .addAllUnitTraitType(StreamEx.of(operator.getTraits())
                .map(type -> ru.dordania.tactics.typeproto.UnitTraitType.valueOf(type.name())).toList())
            .setBodyKitSetId(operator.getBodyKitSetId())
            .addAllHeadKitId(operator.getHeadKitIdList())
            .setVoiceId(operator.getVoiceId())
            .setType(operator.getType().getId())
            .setDead(operator.isDead())
            .addAllAvailableClassId(operator.getAvailableClassIds())
            .setPreparedAvatarId(operator.getPreparedAvatarId())
            .build();
    }

    /**
     * Reverse of the UnitSkinColor fromProto, writing the same four indices to the builder.
     */
    private static ru.dordania.tactics.typeproto.UnitSkinColor toProto(UnitSkinColor skinColors) {
        return ru.dordania.tactics.typeproto.UnitSkinColor.newBuilder()
            .setCamouflageIndex(skinColors.getCamouflageIndex())
            .setLutIndex(skinColors.getLutIndex())
            .setSolidIndex(skinColors.getSolidIndex())
            .setSkinIndex(skinColors.getSkinIndex())
            .build();
    }

    /**
     * The slot name must exist in UnitSkinPart.DecorationType, the enum nested in the proto
     * message, or valueOf throws.
     */
    private static ru.dordania.tactics.typeproto.UnitSkinPart toProto(UnitSkinPart skinPart) {
        return ru.dordania.tactics.typeproto.UnitSkinPart.newBuilder()
            .setSlotId(ru.dordania.tactics.typeproto.UnitSkinPart.DecorationType.valueOf(skinPart.getSlotId().name()))
            .setGuid(skinPart.getGuid())
            .setPriority(skinPart.getPriority())
            .build();
    }

    /**
     * Copies the scalar item fields, then fills attachments per slot and adds one ItemStat per
     * proto stat to the container returned by getItemStats.
     */
    public static Item fromProto(ru.dordania.tactics.typeproto.Item protoItem) {
        Item item = new Item();
        item.setId(protoItem.getId());
        item.setProfileId(protoItem.getProfileId());
        item.setOwnerInstanceId(protoItem.getOwnerInstanceId());
        // Owner type crosses by name, from the proto Item.ItemOwnerType to the domain
        // ItemOwnerType.
        item.setItemOwnerType(ItemOwnerType.valueOf(protoItem.getItemOwnerType().name()));
        item.setItemTemplateId(protoItem.getItemTemplateId());
        item.setCount(protoItem.getCount());
        item.setDurability(protoItem.getDurability());
        item.setSlotNumber(protoItem.getSlotNumber());
        item.setLife(protoItem.getLife());

        // сложные данные
        protoItem.getAttachedItemsList().forEach(attachedItem -> {
            // Each proto attached item gives a slot, converted by name, and an Attached built by
            // the private helper below.
            item.setAttachedItem(AttachedSlot.valueOf(attachedItem.getAttachedSlot().name()), fromProto(attachedItem.getAttached()));
        });

        protoItem.getItemStatsList().forEach(stat -> {
            // The two leading 0L arguments are fixed regardless of input; only the stat type,
            // converted by name, and the value come from the proto.
            item.getItemStats().addItemStat(new ItemStat(0L, 0L, ItemStatType.valueOf(stat.getStatType().name()), stat.getValue()));
        });
        return item;
    }

    /**
     * Writes attachments from the domain map's entries and stats only from what getAllDoubleStats
     * returns, each stat as a type-and-value pair.
     */
    public static ru.dordania.tactics.typeproto.Item toProto(Item item) {
        return ru.dordania.tactics.typeproto.Item.newBuilder()
            .setId(item.getId())
            .setProfileId(item.getProfileId())
            .setOwnerInstanceId(item.getOwnerInstanceId())
            .setItemOwnerType(ru.dordania.tactics.typeproto.Item.ItemOwnerType.valueOf(item.getItemOwnerType().name()))
            .setItemTemplateId(item.getItemTemplateId())
            .setCount(item.getCount())
            .setDurability(item.getDurability())
            .setSlotNumber(item.getSlotNumber())
            .setLife(item.getLife())

            // сложные данные
            .addAllAttachedItems(StreamEx.of(item.getAttachedItems().entrySet()).map(entry ->
                ru.dordania.tactics.typeproto.Item.AttachedItem.newBuilder()
                .setAttachedSlot(ru.dordania.tactics.typeproto.Item.AttachedItem.AttachedSlot.valueOf(entry.getKey().name()))
                .setAttached(toProto(entry.getValue()))
                .build()).toList())

             .addAllItemStats(StreamEx.of(item.getItemStats().getAllDoubleStats()).map(stat ->
                 ru.dordania.tactics.typeproto.Item.ItemStats.newBuilder()
                 .setStatType(ru.dordania.tactics.typeproto.ItemStatType.valueOf(stat.getStatType().name()))
                 .setValue(stat.getValue())
                 .build()).toList())

            .build();
    }

    /**
     * Copies the four attachment fields; the proto's slot is copied directly here, separately from
     * the AttachedSlot key used for the item's attachment map.
     */
    private static Attached fromProto(ru.dordania.tactics.typeproto.Item.AttachedItem.Attached attached) {
        Attached itemAttachment = new Attached();
        itemAttachment.setId(attached.getId());
        itemAttachment.setItemId(attached.getItemId());
        itemAttachment.setSlot(attached.getSlot());
        itemAttachment.setTemplateId(attached.getTemplateId());
        return itemAttachment;
    }

    /**
     * Reverse of the Attached fromProto, writing the same four fields into the message nested
     * under Item.AttachedItem.
     */
    private static ru.dordania.tactics.typeproto.Item.AttachedItem.Attached toProto(Attached itemAttachment) {
        return ru.dordania.tactics.typeproto.Item.AttachedItem.Attached.newBuilder()
            .setId(itemAttachment.getId())
            .setItemId(itemAttachment.getItemId())
            .setSlot(itemAttachment.getSlot())
            .setTemplateId(itemAttachment.getTemplateId())
            .build();
    }

    /**
     * Field-for-field copy of a domain contract; the domain's isNew maps to the proto field IsNew.
     */
    public static Contract toProto(ru.dordania.datapack.domains.contracts.Contract contract) {
        return Contract.newBuilder()
            .setId(contract.getId())
            .setProfileId(contract.getProfileId())
            .setTemplateId(contract.getTemplateId())
            .setComplete(contract.isComplete())
            .setMapCellId(contract.getMapCellId())
            .setLock(contract.isLock())
            .setIsNew(contract.isNew())
            .setData(contract.getData())
            .build();
    }

    /**
     * Reverse of the contract toProto; IsNew is read back into the domain through setNew.
     */
    public static ru.dordania.datapack.domains.contracts.Contract fromProto(Contract protoContract) {
        ru.dordania.datapack.domains.contracts.Contract contract =  new ru.dordania.datapack.domains.contracts.Contract();
        contract.setId(protoContract.getId());
        contract.setProfileId(protoContract.getProfileId());
        contract.setTemplateId(protoContract.getTemplateId());
        contract.setComplete(protoContract.getComplete());
        contract.setMapCellId(protoContract.getMapCellId());
        contract.setLock(protoContract.getLock());
        contract.setNew(protoContract.getIsNew());
        contract.setData(protoContract.getData());
        return contract;
    }

    /**
     * The domain's achievement template id is written to the proto field named templateId.
     */
    public static Achievement toProto(ru.dordania.datapack.domains.achievement.Achievement achievement) {
        return Achievement.newBuilder()
            .setId(achievement.getId())
            .setTemplateId(achievement.getAchievementTemplateId())
            .setLevel(achievement.getLevel())
            .setProfileId(achievement.getProfileId())
            .build();
    }

    /**
     * Reverse of the achievement toProto; proto templateId fills the domain achievement template
     * id.
     */
    public static ru.dordania.datapack.domains.achievement.Achievement fromProto(Achievement protoAchievement) {
        ru.dordania.datapack.domains.achievement.Achievement achievement = new ru.dordania.datapack.domains.achievement.Achievement();

        achievement.setAchievementTemplateId(protoAchievement.getTemplateId());
        achievement.setId(protoAchievement.getId());
        achievement.setLevel(protoAchievement.getLevel());
        achievement.setProfileId(protoAchievement.getProfileId());

        return achievement;
    }

    /**
     * The counter type travels as its numeric id, taken from getType().getId(), so a counter with
     * a null type fails here.
     */
    public static AchievementCounter toProto(ru.dordania.datapack.domains.achievement.AchievementCounter achievementCounter) {
        return AchievementCounter.newBuilder()
            .setId(achievementCounter.getId())
            .setType(achievementCounter.getType().getId())
            .setValue(achievementCounter.getValue())
            .setProfileId(achievementCounter.getProfileId())
            .build();
    }

    public static ru.dordania.datapack.domains.achievement.AchievementCounter fromProto(AchievementCounter protoAchievementCounter) {
        ru.dordania.datapack.domains.achievement.AchievementCounter achievementCounter = new ru.dordania.datapack.domains.achievement.AchievementCounter();

        achievementCounter.setId(protoAchievementCounter.getId());
        // Turns the numeric id back into a CounterType; this is the inverse of the getId call in
        // toProto.
        achievementCounter.setType(CounterType.valueOfId(protoAchievementCounter.getType()));
        achievementCounter.setValue(protoAchievementCounter.getValue());
        achievementCounter.setProfileId(protoAchievementCounter.getProfileId());

        return achievementCounter;
    }

    /**
     * Keeps each key and converts each value with the Equipment fromProto; the source is a map, so
     * keys cannot repeat and StreamEx.toMap raises no duplicate-key error.
     */
    public static Map<Long, EquipmentMessage> convertEquipmentMapToEquipmentMessageMap(Map<Long, Equipment> equipmentMap) {
        return StreamEx.of(equipmentMap.entrySet()).toMap(Map.Entry::getKey,
            entry -> Transformer.fromProto(entry.getValue()));
    }

    /**
     * Builds an Equipment message with a StatInfo holding armor, current hp and max hp, plus one
     * EquipmentItem for each slot in the message's equipment map.
     */
    public static Equipment toProto(EquipmentMessage equipment) {
        StatInfo.Builder statInfoBuilder = StatInfo.newBuilder();
        statInfoBuilder.setArmor(equipment.getArmor());
        statInfoBuilder.setCurrentHp(equipment.getCurrentHp());
        statInfoBuilder.setHp(equipment.getHp());
        Equipment.Builder equipmentBuilder = Equipment.newBuilder()
            .setStatInfo(statInfoBuilder.build());

        // Each map key is the slot number; the container's config map becomes a list of item type
        // and count pairs, for example a config holding one type with count 2 yields a single
        // EquipmentItemType with count 2.
        for(Map.Entry<Integer, EquipmentContainer> slotTypeSlotEntry : equipment.getEquipment().entrySet()) {
            EquipmentContainer slot = slotTypeSlotEntry.getValue();

            final EquipmentItem.Builder equipmentItemBuilder = EquipmentItem.newBuilder()
                .setSlot(slotTypeSlotEntry.getKey())
                .addAllEquipmentItemType(StreamEx.of(slot.getConfig().entrySet()).map(entry ->
                    EquipmentItem.EquipmentItemType.newBuilder()
                    .setItemType(ru.dordania.tactics.typeproto.ItemType.valueOf(entry.getKey().name()))
                    .setCount(entry.getValue())
                    .build()).toList());

            // Item and default item are set only when present because protobuf setters reject
            // null; fromProto checks hasItem and hasDefaultItem, so an absent item comes back as
            // null.
            if (slot.getItem() != null) {
                equipmentItemBuilder.setItem(toProto(slot.getItem()));
            }

            if (slot.getDefaultItem() != null) {
                equipmentItemBuilder.setDefaultItem(toProto(slot.getDefaultItem()));
            }

            // One EquipmentItem is added per map entry, in the map's iteration order.
            equipmentBuilder.addEquipmentItem(equipmentItemBuilder.build());
        }

        return equipmentBuilder.build();
    }

    /**
     * Rebuilds the slot-keyed container map from the equipment item list and passes the stat info
     * values to the EquipmentMessage constructor.
     */
    public static EquipmentMessage fromProto(Equipment protoEquipment) {

        // StreamEx.toMap throws IllegalStateException when keys repeat, so two equipment items
        // with the same slot, or two item types with the same name within one item, make this call
        // fail. The stats are passed in the order hp, armor, current hp, which must match the
        // constructor's parameter order.
        return new EquipmentMessage(StreamEx.of(protoEquipment.getEquipmentItemList())
            .toMap(EquipmentItem::getSlot, equipmentItem ->
                new EquipmentContainer(equipmentItem.hasItem() ?  Transformer.fromProto(equipmentItem.getItem()) : null,
                    StreamEx.of(equipmentItem.getEquipmentItemTypeList())
                        .toMap(equipmentItemType -> ItemType.valueOf(equipmentItemType.getItemType().name()),
                            EquipmentItem.EquipmentItemType::getCount),
                    equipmentItem.hasDefaultItem() ? fromProto(equipmentItem.getDefaultItem()) : null)),
        protoEquipment.getStatInfo().getHp(),
        protoEquipment.getStatInfo().getArmor(),
        protoEquipment.getStatInfo().getCurrentHp());
    }

    /**
     * Reads the message's public fields directly into the builder; all nine fields are copied.
     */
    public static MainRatingBattleStatus toProto(MainRatingBattleStatusMessage message) {
        MainRatingBattleStatus.Builder builder = MainRatingBattleStatus.newBuilder();
        return builder
            .setCalibrationBattlesLeft(message.calibrationBattlesLeft)
            .setDivisionLevel(message.divisionLevel)
            .setRating(message.rating)
            .setRatingMax(message.ratingMax)
            .setSeasonRemainedSeconds(message.seasonRemainedSeconds)
            .setSeasonNumber(message.seasonNumber)
            .setIsRatingBattlesAvailable(message.isRatingBattlesAvailable)
            .setNeedShowMessageRewardedShopRefreshCount(message.needShowMessageRewardedShopRefreshCount)
            .setShopRefreshCount(message.shopRefreshCount)
            .build();
    }

    /**
     * Passes the nine values positionally in the same order toProto sets them; the constructor's
     * parameter order must match that order, or values land in the wrong fields without any error.
     */
    public static MainRatingBattleStatusMessage fromProto(MainRatingBattleStatus proto) {
        return new MainRatingBattleStatusMessage(
            proto.getCalibrationBattlesLeft(),
            proto.getDivisionLevel(),
            proto.getRating(),
            proto.getRatingMax(),
            proto.getSeasonRemainedSeconds(),
            proto.getSeasonNumber(),
            proto.getIsRatingBattlesAvailable(),
            proto.getNeedShowMessageRewardedShopRefreshCount(),
            proto.getShopRefreshCount());
    }

    /**
     * Passes twelve proto values positionally to the nested message constructor, so their order
     * must follow its parameter list.
     */
    public static DivisionStatusMessage.RatingBattlePlayerInGetDivisionStatus fromProto(RatingBattlePlayerInGetDivisionStatus proto) {
        return new DivisionStatusMessage.RatingBattlePlayerInGetDivisionStatus(
            proto.getProfileId(),
            proto.getRating(),
            proto.getRatingMax(),
            proto.getWinCount(),
            proto.getLoseCount(),
            proto.getWinSeries(),
            proto.getWinSeriesMax(),
            proto.getLastRatingDeltaSign(),
            proto.getNickname(),
            proto.getAvatar(),
            proto.getFractionId(),
            proto.getProfileLevel());
    }

    /**
     * Reverse of the fromProto above, reading the same twelve public fields of the message into
     * the builder.
     */
    public static RatingBattlePlayerInGetDivisionStatus toProto(DivisionStatusMessage.RatingBattlePlayerInGetDivisionStatus message) {
        RatingBattlePlayerInGetDivisionStatus.Builder builder = RatingBattlePlayerInGetDivisionStatus.newBuilder();
        return builder.setProfileId(message.profileId)
            .setRating(message.rating)
            .setRatingMax(message.ratingMax)
            .setWinCount(message.winCount)
            .setLoseCount(message.loseCount)
            .setWinSeries(message.winSeries)
            .setWinSeriesMax(message.winSeriesMax)
            .setLastRatingDeltaSign(message.lastRatingDeltaSign)
            .setNickname(message.nickname)
            .setAvatar(message.avatar)
            .setFractionId(message.fractionId)
            .setProfileLevel(message.profileLevel)
            .build();
    }

    /**
     * Converts only in this direction: it writes the kill count, the scan artefact value and four
     * fatality maps copied with putAll into a BattlePassInfo nested in RQ_FinishBattle.
     */
    public static RQ_FinishBattle.BattlePassInfo toProto(BattleBPInfo bpInfo) {
        RQ_FinishBattle.BattlePassInfo.Builder builder = RQ_FinishBattle.BattlePassInfo.newBuilder();

        builder.setKillCount(bpInfo.getKillCount())
        .putAllClassFatality(bpInfo.getClassFatality())
        .putAllSkillFatality(bpInfo.getSkillFatality())
        .putAllEffectFatality(bpInfo.getEffectFatality())
        .putAllHuntFatality(bpInfo.getHuntFatality())
        .setScanArtefact(bpInfo.getScanArtefact());

        return builder.build();
    }
}
