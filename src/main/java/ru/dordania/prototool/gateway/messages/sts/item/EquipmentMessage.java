/*
 * Message holding an equipment map from integer slot keys to EquipmentContainer plus three int
 * stats, all fixed at construction.
 */
package ru.dordania.prototool.gateway.messages.sts.item;

import java.util.Map;

import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;
import ru.dordania.prototool.gateway.messages.sts.common.EquipmentContainer;

/**
 * Equipment of one operator keyed by slot, with its hp, armor and current hp.
 */
public class EquipmentMessage extends AbstractSTSMessage {
    /**
     * The map is kept as given, so its iteration order is the caller's: a TreeMap gives ascending
     * slot order, while Map.of() gives no fixed order.
     */
    private final Map<Integer, EquipmentContainer> equipment;
    private final int hp;
    private final int armor;
    private final int currentHp;

    /**
     * The ints follow the map in the order hp, armor, currentHp; for example the equip test builds
     * one with 100, 20 and 75.
     */
    public EquipmentMessage(Map<Integer, EquipmentContainer> equipment, int hp, int armor, int currentHp) {
        this.equipment = equipment;
        this.hp = hp;
        this.armor = armor;
        this.currentHp = currentHp;
    }

    public Map<Integer, EquipmentContainer> getEquipment() {
        return equipment;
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
