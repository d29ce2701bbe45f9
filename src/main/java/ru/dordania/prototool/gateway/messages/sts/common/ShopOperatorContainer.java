/*
 * Bundles an Operator offered in a shop with its price and a list of items, all fixed at
 * construction.
 */
package ru.dordania.prototool.gateway.messages.sts.common;

import java.util.List;

import ru.dordania.datapack.domains.item.Item;
import ru.dordania.datapack.domains.operator.Operator;

public class ShopOperatorContainer {
    private final Operator operator;
    private final long price;
    /**
     * The list is stored as passed and returned as the same instance, so callers share it with
     * this object.
     */
    private final List<Item> items;

    public ShopOperatorContainer(Operator operator, long price, List<Item> items) {
        this.operator = operator;
        this.price = price;
        this.items = items;
    }

    public Operator getOperator() {
        return operator;
    }

    public long getPrice() {
        return price;
    }

    public List<Item> getItems() {
        return items;
    }
}
