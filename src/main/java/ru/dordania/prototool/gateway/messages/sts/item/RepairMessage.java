/*
 * Message pairing a long cash change with an Item; the change is a signed long, so its type allows
 * negative as well as positive amounts.
 */
package ru.dordania.prototool.gateway.messages.sts.item;

import ru.dordania.datapack.domains.item.Item;
import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class RepairMessage extends AbstractSTSMessage {
    private final long changeCash;
    private final Item item;

    public RepairMessage(long changeCash, Item item) {
        this.changeCash = changeCash;
        this.item = item;
    }

    public long getChangeCash() {
        return changeCash;
    }

    public Item getItem() {
        return item;
    }
}
