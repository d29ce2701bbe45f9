/*
 * Immutable grouping of one achievement with its counters. Both references are stored as passed,
 * so the achievement can still change through its own setters and the list through its own
 * methods.
 */
package ru.dordania.prototool.gateway.messages.sts.common;

import java.util.List;

import ru.dordania.datapack.domains.achievement.Achievement;
import ru.dordania.datapack.domains.achievement.AchievementCounter;

public class AchievementContainer {
    private final Achievement achievement;
    private final List<AchievementCounter> counters;

    public AchievementContainer(Achievement achievement, List<AchievementCounter> counters) {
        this.achievement = achievement;
        this.counters = counters;
    }

    public Achievement getAchievement() {
        return achievement;
    }

    public List<AchievementCounter> getCounters() {
        return counters;
    }
}
