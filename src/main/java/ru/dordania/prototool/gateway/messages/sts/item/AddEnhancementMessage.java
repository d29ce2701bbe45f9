/*
 * Message holding two item lists, the items to update and the items to remove, each stored and
 * returned as the instance passed in.
 */
package ru.dordania.prototool.gateway.messages.sts.item;

import java.util.List;

import ru.dordania.datapack.domains.item.Item;
import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class AddEnhancementMessage extends AbstractSTSMessage {
    private final List<Item> updateItems;
    /**
     * The constructor takes updateItems first and removeItems second; both are List<Item>, so
     * swapped arguments compile.
     */
    private final List<Item> removeItems;

    public AddEnhancementMessage(List<Item> updateItems, List<Item> removeItems) {
        this.updateItems = updateItems;
        this.removeItems = removeItems;
    }

    public List<Item> getUpdateItems() {
        return updateItems;
    }

    public List<Item> getRemoveItems() {
        return removeItems;
    }
}
