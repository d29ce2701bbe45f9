/*
 * Message carrying a skill, typed as Item, together with an int count of skill points, both set
 * once in the constructor and read back through getters.
 */
package ru.dordania.prototool.gateway.messages.sts.item;

import ru.dordania.datapack.domains.item.Item;
import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class SkillLearnMessage extends AbstractSTSMessage {
    private final Item skill;
    private final int skillPoints;

    public SkillLearnMessage(Item skill, int skillPoints) {
        this.skill = skill;
        this.skillPoints = skillPoints;
    }

    public Item getSkill() {
        return skill;
    }

    public int getSkillPoints() {
        return skillPoints;
    }
}
