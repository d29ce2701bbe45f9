/*
 * Slots an attachment can occupy on an item; there is a single constant.
 */
package ru.dordania.datapack.domains.item;

public enum AttachedSlot {
    ATTACHED_SLOT_NONE
}
