package ru.dordania.datapack.templates.common;

/**
 * Constant names are the currency keys the services send.
 */
public enum CurrencyType {
    CASH,
    GOLD
}
