package ru.dordania.datapack.domains.item;

public class ItemStat {
    private final long id;
    private final long itemId;
    private final ItemStatType statType;
    private final double value;

    public ItemStat(long id, long itemId, ItemStatType statType, double value) {
        this.id = id;
        this.itemId = itemId;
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
