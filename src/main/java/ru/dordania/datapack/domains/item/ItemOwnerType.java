/*
 * Kinds of owner an item can have; there is a single constant.
 */
package ru.dordania.datapack.domains.item;

public enum ItemOwnerType {
    OWNER_NONE
}
