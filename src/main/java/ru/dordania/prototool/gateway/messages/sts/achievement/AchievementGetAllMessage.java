/*
 * Service reply holding a list of achievement containers, each an achievement with its counters.
 * The list is kept as passed, not copied, and getContainers returns that same list.
 */
package ru.dordania.prototool.gateway.messages.sts.achievement;

import java.util.List;

import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;
import ru.dordania.prototool.gateway.messages.sts.common.AchievementContainer;

public class AchievementGetAllMessage extends AbstractSTSMessage {
    private final List<AchievementContainer> containers;

    public AchievementGetAllMessage(List<AchievementContainer> containers) {
        this.containers = containers;
    }

    public List<AchievementContainer> getContainers() {
        return containers;
    }
}
