/*
 * Message wrapping one Item, set by the constructor and returned as the same reference by getItem.
 */
package ru.dordania.prototool.gateway.messages.sts.item;

import ru.dordania.datapack.domains.item.Item;
import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class ItemMessage extends AbstractSTSMessage {
    private final Item item;

    public ItemMessage(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
