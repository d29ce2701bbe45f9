/*
 * Message carrying one List<Item> named addItems, stored and returned as the same list instance
 * passed to the constructor.
 */
package ru.dordania.prototool.gateway.messages.sts.item;

import java.util.List;

import ru.dordania.datapack.domains.item.Item;
import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class UnequipMessage extends AbstractSTSMessage {
    private final List<Item> addItems;

    public UnequipMessage(List<Item> addItems) {
        this.addItems = addItems;
    }

    public List<Item> getAddItems() {
        return addItems;
    }
}
