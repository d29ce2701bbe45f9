/*
 * Equipment slots of an operator, each with an order number from 0 that matches its declaration
 * position.
 */
package ru.dordania.datapack.domains.operator;

public enum EquipmentSlot {
    PRIMARY_WEAPON(0),
    SECONDARY_WEAPON(1),
    ARMOR(2);

    private final int equipmentOrder;

    EquipmentSlot(int equipmentOrder) {
        this.equipmentOrder = equipmentOrder;
    }

    public int getEquipmentOrder() {
        return equipmentOrder;
    }
}
