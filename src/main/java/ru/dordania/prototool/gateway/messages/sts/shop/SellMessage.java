/*
 * Holds a long price and a map from Long keys to EquipmentMessage values, both fixed in the
 * constructor and returned by getters.
 */
package ru.dordania.prototool.gateway.messages.sts.shop;

import java.util.Map;

import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;
import ru.dordania.prototool.gateway.messages.sts.item.EquipmentMessage;

public class SellMessage extends AbstractSTSMessage {
    private final long price;
    private final Map<Long, EquipmentMessage> changeEquipment;

    public SellMessage(long price, Map<Long, EquipmentMessage> changeEquipment) {
        this.price = price;
        // The map reference is stored without copying.
        this.changeEquipment = changeEquipment;
    }

    public long getPrice() {
        return price;
    }

    public Map<Long, EquipmentMessage> getChangeEquipment() {
        return changeEquipment;
    }
}
