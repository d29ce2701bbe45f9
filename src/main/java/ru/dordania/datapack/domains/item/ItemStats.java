package ru.dordania.datapack.domains.item;

import java.util.ArrayList;
import java.util.List;

/**
 * The stats of one item, in the order they were added.
 */
public class ItemStats {
    private final List<ItemStat> stats = new ArrayList<>();

    public void addItemStat(ItemStat stat) {
        stats.add(stat);
    }

    public List<ItemStat> getAllDoubleStats() {
        return stats;
    }
}
