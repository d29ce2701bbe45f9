/*
 * Two kinds of shop, common and special.
 */
package ru.dordania.datapack.domains.shop;

public enum ShopType {
    COMMON,
    SPECIAL
}
