/*
 * Carries a list of per-operator battle outcomes, each a nested BattleResult keyed by a profile id
 * and an operator id. A BattleResult is built in one of two ways. The full constructor records
 * experience, five action counters and the HP needing healing, and marks the result as not totally
 * dead. The two-argument constructor records only the ids and marks it totally dead. Readers
 * should check isTotallyDead before relying on the other numbers.
 */
package ru.dordania.prototool.gateway.messages.sts.squad;

import java.util.List;

import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class BattleResultMessage extends AbstractSTSMessage {
    /**
     * Not final, but nothing shown reassigns it after construction; the list is stored as passed.
     */
    private List<BattleResult> results;

    public BattleResultMessage(List<BattleResult> results) {
        this.results = results;
    }

    public static class BattleResult {
        private long profileId;
        private long operatorId;
        private long experience;
        private int strengthActionCounter;
        private int perceptionActionCounter;
        private int intelligenceActionCounter;
        private int knackActionCounter;
        private int enduranceActionCounter;
        private int needHealingHP;
        /**
         * Never passed in but set by the choice of constructor: false from the full constructor,
         * true from the two-argument one.
         */
        private boolean totallyDead;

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
            this.totallyDead = false;
        }

        /**
         * The other fields keep Java's default of zero, so for a totally dead result getExperience
         * and getNeedHealingHP both return 0 rather than a missing value.
         */
        public BattleResult(long profileId, long operatorId) {
            this.profileId = profileId;
            this.operatorId = operatorId;
            this.totallyDead = true;
        }

        public long getProfileId() {
            return profileId;
        }

        public long getOperatorId() {
            return operatorId;
        }

        public long getExperience() {
            return experience;
        }

        public int getStrengthActionCounter() {
            return strengthActionCounter;
        }

        public int getPerceptionActionCounter() {
            return perceptionActionCounter;
        }

        public int getIntelligenceActionCounter() {
            return intelligenceActionCounter;
        }

        public int getKnackActionCounter() {
            return knackActionCounter;
        }

        public int getEnduranceActionCounter() {
            return enduranceActionCounter;
        }

        public int getNeedHealingHP() {
            return needHealingHP;
        }

        public boolean isTotallyDead() {
            return totallyDead;
        }
    }

    public List<BattleResult> getResults() {
        return results;
    }
}
