package ru.dordania.prototool.gateway.messages.sts.common;

import java.util.List;

import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

/**
 * Message that carries the battle results as a list of BattleResult entries, one per profile.
 */
public class BattleResultContainer extends AbstractSTSMessage {
    private List<BattleResult> results;

    public BattleResultContainer(List<BattleResult> results) {
        // The list is kept by reference, with no copy and no null check, so later changes by the
        // caller show through this message.
        this.results = results;
    }

    /**
     * Result values for one profile and operator. There are no setters, so the values stay as
     * given to the constructor.
     */
    public static class BattleResult {
        private long profileId;
        private long operatorId;
        private long experience;
        /**
         * All five counters are ints and are passed in this order, so swapped constructor
         * arguments still compile and go unnoticed.
         */
        private int strengthActionCounter, perceptionActionCounter, intelligenceActionCounter, knackActionCounter, enduranceActionCounter;
        private int needHealingHP;

        /**
         *
         * @param profileId Идентификатор профиля.
         * @param operatorId Идентификатор активного оператора.
         * @param experience Опыт.
         * @param strengthActionCounter Кол-во очков силы.
         * @param perceptionActionCounter Кол-во очков восприятия.
         * @param intelligenceActionCounter Кол-во очков интеллекта.
         * @param knackActionCounter Кол-во очков смекалки.
         * @param enduranceActionCounter Кол-во очков выносливости.
         * @param needHealingHP Требуемых на лечение Healing Points.
         */
        public BattleResult(long profileId, long operatorId, long experience, int strengthActionCounter, int perceptionActionCounter, int intelligenceActionCounter, int knackActionCounter, int enduranceActionCounter, int needHealingHP) {
            this.profileId = profileId;
            this.operatorId = operatorId;
            this.experience = experience;
            this.strengthActionCounter = strengthActionCounter;
            this.perceptionActionCounter = perceptionActionCounter;
            this.intelligenceActionCounter = intelligenceActionCounter;
            this.knackActionCounter = knackActionCounter;
            this.enduranceActionCounter = enduranceActionCounter;
            this.needHealingHP = needHealingHP;
        }

        /**
         * @return Идентификатор профиля.
         */
        public long getProfileId() {
            return profileId;
        }

        /**
         * @return Идентификатор активного оператора.
         */
        public long getOperatorId() {
            return operatorId;
        }

        /**
         * @return Опыт.
         */
        public long getExperience() {
            return experience;
        }

        /**
         * @return Кол-во очков силы.
         */
        public int getStrengthActionCounter() {
            return strengthActionCounter;
        }

        /**
         * @return Кол-во очков восприятия.
         */
        public int getPerceptionActionCounter() {
            return perceptionActionCounter;
        }

        /**
         * @return Кол-во очков интеллекта.
         */
        public int getIntelligenceActionCounter() {
            return intelligenceActionCounter;
        }

        /**
         * @return Кол-во очков смекалки.
         */
        public int getKnackActionCounter() {
            return knackActionCounter;
        }

        /**
         * @return Кол-во очков выносливости.
         */
        public int getEnduranceActionCounter() {
            return enduranceActionCounter;
        }

        /**
         * @return Требуемых на лечение Healing Points.
         */
        public int getNeedHealingHP() {
            return needHealingHP;
        }
    }

    /**
     * Returns the stored list itself, which may be null; changes made through it alter this
     * message.
     */
    public List<BattleResult> getResults() {
        return results;
    }
}
