package ru.dordania.prototool.gateway.messages;

/**
 * Root of the message classes that the gateways build and that GsonUtil reads and writes.
 */
public abstract class AbstractMessage {
}
