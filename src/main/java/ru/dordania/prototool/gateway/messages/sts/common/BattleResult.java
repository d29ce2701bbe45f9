/*
 * Carries the result for one operator after a battle: its id, an experience value, five
 * per-attribute action counters, the HP still to heal, and two death flags. All values are
 * primitives set once by the constructor and exposed through getters, so an instance cannot change
 * after it is built.
 */
package ru.dordania.prototool.gateway.messages.sts.common;

public class BattleResult {
    private final long operatorId;
    private final long experience;
    /**
     * The five counters run strength, perception, intelligence, knack, endurance, and the
     * constructor takes them in exactly that order; swapping two int arguments still compiles, so
     * keep call sites aligned with this order.
     */
    private final int strengthActionCounter;
    private final int perceptionActionCounter;
    private final int intelligenceActionCounter;
    private final int knackActionCounter;
    private final int enduranceActionCounter;
    private final int needHealingHP;
    /**
     * totallyDead and dead are separate flags with no rule here tying one to the other; the
     * constructor takes totallyDead before dead, and because both are booleans a swapped pair also
     * compiles.
     */
    private final boolean totallyDead;
    private final boolean dead;

    public BattleResult(long operatorId, long experience, int strengthActionCounter, int perceptionActionCounter, int intelligenceActionCounter, int knackActionCounter, int enduranceActionCounter, int needHealingHP, boolean totallyDead, boolean dead) {
        this.operatorId = operatorId;
        this.experience = experience;
        this.strengthActionCounter = strengthActionCounter;
        this.perceptionActionCounter = perceptionActionCounter;
        this.intelligenceActionCounter = intelligenceActionCounter;
        this.knackActionCounter = knackActionCounter;
        this.enduranceActionCounter = enduranceActionCounter;
        this.needHealingHP = needHealingHP;
        this.totallyDead = totallyDead;
        this.dead = dead;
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

    public boolean isDead() {
        return dead;
    }
}
