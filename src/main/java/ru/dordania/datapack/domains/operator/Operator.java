/*
 * Mutable bean for one operator unit of a profile: identity and look, five attribute scores, rank
 * and experience, a healing window and six collections. Scalar fields and skinColors start at
 * zero, false or null. skinParts and headKitIdList start empty and their setters may replace them
 * outright, while the four final collections declared last only grow through their add methods. No
 * method validates or removes anything.
 */
package ru.dordania.datapack.domains.operator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.dordania.datapack.templates.common.UnitSkinColor;
import ru.dordania.datapack.templates.common.UnitSkinPart;

public class Operator {
    private long id;
    private long profileId;
    private String name;
    private int nationalityId;
    private int genderId;
    private int raceId;
    private int rarityId;
    private int rankId;
    private long experience;
    private int strength;
    private int perception;
    private int intelligence;
    private int knack;
    private int endurance;
    private String avatarName;
    private int place;
    /**
     * Starts as an empty list, but setSkinParts stores the caller's list itself, even null, in its
     * place.
     */
    private List<UnitSkinPart> skinParts = new ArrayList<>();
    private int skillPoints;
    /**
     * Stays null until setSkinColors is called.
     */
    private UnitSkinColor skinColors;
    private int needHealingHP;
    private long startTimeHealingHP;
    private long endTimeHealingHP;
    private int bodyKitSetId;
    /**
     * A HashSet, so each head kit id appears at most once and iteration order is not fixed;
     * setHeadKitIdList swaps in the caller's whole set.
     */
    private Set<Integer> headKitIdList = new HashSet<>();
    private int voiceId;
    /**
     * Null until set; OperatorType.getById maps an int id, for example 1 to CURATOR, to a value
     * for this field.
     */
    private OperatorType type;
    private boolean dead;
    private int preparedAvatarId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProfileId() {
        return profileId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNationalityId() {
        return nationalityId;
    }

    public void setNationalityId(int nationalityId) {
        this.nationalityId = nationalityId;
    }

    public int getGenderId() {
        return genderId;
    }

    public void setGenderId(int genderId) {
        this.genderId = genderId;
    }

    public int getRaceId() {
        return raceId;
    }

    public void setRaceId(int raceId) {
        this.raceId = raceId;
    }

    public int getRarityId() {
        return rarityId;
    }

    public void setRarityId(int rarityId) {
        this.rarityId = rarityId;
    }

    public int getRankId() {
        return rankId;
    }

    public void setRankId(int rankId) {
        this.rankId = rankId;
    }

    public long getExperience() {
        return experience;
    }

    public void setExperience(long experience) {
        this.experience = experience;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public int getPerception() {
        return perception;
    }

    public void setPerception(int perception) {
        this.perception = perception;
    }

    public int getIntelligence() {
        return intelligence;
    }

    public void setIntelligence(int intelligence) {
        this.intelligence = intelligence;
    }

    public int getKnack() {
        return knack;
    }

    public void setKnack(int knack) {
        this.knack = knack;
    }

    public int getEndurance() {
        return endurance;
    }

    public void setEndurance(int endurance) {
        this.endurance = endurance;
    }

    public String getAvatarName() {
        return avatarName;
    }

    public void setAvatarName(String avatarName) {
        this.avatarName = avatarName;
    }

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public List<UnitSkinPart> getSkinParts() {
        // Returns the live list, so changes made by the caller show up in this operator.
        return skinParts;
    }

    public void setSkinParts(List<UnitSkinPart> skinParts) {
        this.skinParts = skinParts;
    }

    public int getSkillPoints() {
        return skillPoints;
    }

    public void setSkillPoints(int skillPoints) {
        this.skillPoints = skillPoints;
    }

    public UnitSkinColor getSkinColors() {
        return skinColors;
    }

    public void setSkinColors(UnitSkinColor skinColors) {
        this.skinColors = skinColors;
    }

    public int getNeedHealingHP() {
        return needHealingHP;
    }

    public void setNeedHealingHP(int needHealingHP) {
        this.needHealingHP = needHealingHP;
    }

    public long getStartTimeHealingHP() {
        return startTimeHealingHP;
    }

    public void setStartTimeHealingHP(long startTimeHealingHP) {
        this.startTimeHealingHP = startTimeHealingHP;
    }

    public long getEndTimeHealingHP() {
        return endTimeHealingHP;
    }

    public void setEndTimeHealingHP(long endTimeHealingHP) {
        this.endTimeHealingHP = endTimeHealingHP;
    }

    public int getBodyKitSetId() {
        return bodyKitSetId;
    }

    public void setBodyKitSetId(int bodyKitSetId) {
        this.bodyKitSetId = bodyKitSetId;
    }

    /**
     * Returns the live set, so changes made by the caller show up in this operator.
     */
    public Set<Integer> getHeadKitIdList() {
        return headKitIdList;
    }

    public void setHeadKitIdList(Set<Integer> headKitIdList) {
        this.headKitIdList = headKitIdList;
    }

    public int getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(int voiceId) {
        this.voiceId = voiceId;
    }

    public OperatorType getType() {
        return type;
    }

    public void setType(OperatorType type) {
        this.type = type;
    }

    public boolean isDead() {
        return dead;
    }

    public void setDead(boolean dead) {
        this.dead = dead;
    }

    public int getPreparedAvatarId() {
        return preparedAvatarId;
    }

    public void setPreparedAvatarId(int preparedAvatarId) {
        this.preparedAvatarId = preparedAvatarId;
    }

    /**
     * Final and filled only through addClasses, so ids accumulate across calls and duplicates are
     * kept.
     */
    private final List<Integer> classIds = new ArrayList<>();
    /**
     * Filled only through addAvatarLayers; a key given twice keeps the later value.
     */
    private final Map<String, String> avatarLayers = new HashMap<>();
    /**
     * Filled only through addAllTraits, in the order given, with duplicates kept.
     */
    private final List<UnitTraitType> traits = new ArrayList<>();
    /**
     * Kept apart from classIds: addAvailableClasses never touches classIds, and addClasses never
     * touches this list.
     */
    private final List<Integer> availableClassIds = new ArrayList<>();

    public List<Integer> getClassIds() {
        return classIds;
    }

    /**
     * Appends in the argument's iteration order; a null argument makes addAll throw
     * NullPointerException.
     */
    public void addClasses(Collection<Integer> classIds) {
        this.classIds.addAll(classIds);
    }

    public Map<String, String> getAvatarLayers() {
        return avatarLayers;
    }

    /**
     * Merges with putAll: adding {head: a} and then {head: b} leaves head mapped to b; a null map
     * throws NullPointerException.
     */
    public void addAvatarLayers(Map<String, String> avatarLayers) {
        this.avatarLayers.putAll(avatarLayers);
    }

    public List<UnitTraitType> getTraits() {
        return traits;
    }

    public void addAllTraits(Collection<UnitTraitType> traits) {
        this.traits.addAll(traits);
    }

    public List<Integer> getAvailableClassIds() {
        return availableClassIds;
    }

    public void addAvailableClasses(Collection<Integer> availableClassIds) {
        this.availableClassIds.addAll(availableClassIds);
    }
}
