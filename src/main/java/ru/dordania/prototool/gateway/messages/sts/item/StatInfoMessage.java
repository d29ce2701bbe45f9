/*
 * Message with three int stats, hp, armor and currentHp, the same trio EquipmentMessage carries
 * but without an equipment map; the constructor takes them in that order.
 */
package ru.dordania.prototool.gateway.messages.sts.item;

import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class StatInfoMessage extends AbstractSTSMessage {
    private final int hp;
    private final int armor;
    private final int currentHp;

    public StatInfoMessage(int hp, int armor, int currentHp) {
        this.hp = hp;
        this.armor = armor;
        this.currentHp = currentHp;
    }

    public int getHp() {
        return hp;
    }

    public int getArmor() {
        return armor;
    }

    public int getCurrentHp() {
        return currentHp;
    }
}
