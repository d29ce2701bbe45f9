package ru.dordania.datapack.domains.item;

/**
 * One stat of an item; the id and item id it is made with are not kept.
 */
public class ItemStat {
    private final ItemStatType statType;
    private final double value;

    public ItemStat(long id, long itemId, ItemStatType statType, double value) {
        this.statType = statType;
        this.value = value;
    }

    public ItemStatType getStatType() {
        return statType;
    }

    public double getValue() {
        return value;
    }
}
