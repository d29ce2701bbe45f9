package ru.dordania.prototool.gateway.messages.sts.item;

import java.util.List;
import java.util.Map;

import ru.dordania.datapack.domains.item.Item;
import ru.dordania.prototool.gateway.messages.stc.AbstractSTCMessage;
import ru.dordania.prototool.gateway.messages.stc.StatusCode;

/**
 * Equip reply: the changed equipment by operator id, the items that came back to the inventory and
 * the ids of the items that left it, plus the commands the reply packet carried.
 */
public class EquipMessage extends AbstractSTCMessage {
    private final Map<Long, EquipmentMessage> changeEquipment;
    private final List<Item> addItems;
    private final List<Long> removeItems;

    public EquipMessage(Map<Long, EquipmentMessage> changeEquipment, List<Item> addItems, List<Long> removeItems) {
        super(StatusCode.OK, null);
        this.changeEquipment = changeEquipment;
        this.addItems = addItems;
        this.removeItems = removeItems;
    }

    public Map<Long, EquipmentMessage> getChangeEquipment() {
        return changeEquipment;
    }

    public List<Item> getAddItems() {
        return addItems;
    }

    public List<Long> getRemoveItems() {
        return removeItems;
    }
}
