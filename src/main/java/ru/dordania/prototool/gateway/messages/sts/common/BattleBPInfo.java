/*
 * Holds one battle's counters: a kill count, four maps from integer keys to integer counts, and an
 * artefact-scan count. All are set once by the constructor and read back through plain getters,
 * and the class neither checks nor copies its inputs.
 */
package ru.dordania.prototool.gateway.messages.sts.common;

import java.util.Map;

public class BattleBPInfo {
    private final int killCount;
    /**
     * The four maps are kept as the very instances passed in, so a caller that later changes one
     * of them changes what the getters return.
     */
    private final Map<Integer, Integer> classFatality;
    private final Map<Integer, Integer> skillFatality;
    private final Map<Integer, Integer> effectFatality;
    private final Map<Integer, Integer> huntFatality;
    private final int scanArtefact;

    public BattleBPInfo(int killCount, Map<Integer, Integer> classFatality, Map<Integer, Integer> skillFatality, Map<Integer, Integer> effectFatality, Map<Integer, Integer> huntFatality, int scanArtefact) {
        this.killCount = killCount;
        this.classFatality = classFatality;
        this.skillFatality = skillFatality;
        this.effectFatality = effectFatality;
        this.huntFatality = huntFatality;
        this.scanArtefact = scanArtefact;
    }

    public int getKillCount() {
        return killCount;
    }

    public Map<Integer, Integer> getClassFatality() {
        return classFatality;
    }

    public Map<Integer, Integer> getSkillFatality() {
        return skillFatality;
    }

    public Map<Integer, Integer> getEffectFatality() {
        return effectFatality;
    }

    public Map<Integer, Integer> getHuntFatality() {
        return huntFatality;
    }

    public int getScanArtefact() {
        return scanArtefact;
    }
}
