/*
 * Holds a long price change and a list of Item objects, both set once in the constructor and read
 * back through getters.
 */
package ru.dordania.prototool.gateway.messages.sts.shop;

import java.util.List;

import ru.dordania.datapack.domains.item.Item;
import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class BuyMessage extends AbstractSTSMessage {
    private final long changePrice;
    private final List<Item> itemList;

    public BuyMessage(long changePrice, List<Item> itemList) {
        this.changePrice = changePrice;
        // The caller's list reference is stored without copying, so later changes to that list
        // show through getItemList.
        this.itemList = itemList;
    }

    public long getChangePrice() {
        return changePrice;
    }

    public List<Item> getItemList() {
        return itemList;
    }
}
