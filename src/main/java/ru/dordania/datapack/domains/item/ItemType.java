/*
 * Categories of item; there is a single constant.
 */
package ru.dordania.datapack.domains.item;

public enum ItemType {
    ITEM_TYPE_NONE
}
