/*
 * Message pairing a long price with an Item, both fixed at construction; the constructor takes the
 * price first and the item second.
 */
package ru.dordania.prototool.gateway.messages.sts.item;

import ru.dordania.datapack.domains.item.Item;
import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class RepairInfoMessage extends AbstractSTSMessage {
    private final long price;
    private final Item item;

    public RepairInfoMessage(long price, Item item) {
        this.price = price;
        this.item = item;
    }

    public long getPrice() {
        return price;
    }

    public Item getItem() {
        return item;
    }
}
