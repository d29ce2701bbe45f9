/*
 * Kinds of numeric stat an item can carry; there is a single constant.
 */
package ru.dordania.datapack.domains.item;

public enum ItemStatType {
    ITEM_STAT_NONE
}
