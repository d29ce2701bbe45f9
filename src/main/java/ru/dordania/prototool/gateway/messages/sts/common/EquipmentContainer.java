/*
 * Pairs the item in one equipment slot with a per-item-type configuration map and a default item,
 * all fixed at construction.
 */
package ru.dordania.prototool.gateway.messages.sts.common;

import java.util.Map;

import ru.dordania.datapack.domains.item.Item;
import ru.dordania.datapack.domains.item.ItemType;

/**
 * One equipment slot: the item in it and the default item may be null.
 */
public class EquipmentContainer {
    private final Item item;
    /**
     * Keyed by ItemType with integer values; the map is held as passed, so an empty map and a null
     * one are both stored unchanged.
     */
    private final Map<ItemType, Integer> config;
    private final Item defaultItem;

    public EquipmentContainer(Item item, Map<ItemType, Integer> config, Item defaultItem) {
        this.item = item;
        this.config = config;
        this.defaultItem = defaultItem;
    }

    public Item getItem() {
        return item;
    }

    public Map<ItemType, Integer> getConfig() {
        return config;
    }

    public Item getDefaultItem() {
        return defaultItem;
    }
}
