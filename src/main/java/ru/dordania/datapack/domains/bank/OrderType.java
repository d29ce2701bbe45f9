package ru.dordania.datapack.domains.bank;

/**
 * Sent as its ordinal, so the order of the constants is part of the protocol.
 */
public enum OrderType {
    BUY,
    SELL
}
