/*
 * Immutable skin piece of an operator: the DecorationType slot it fills, a string guid and an int
 * priority. Nothing is checked, so a null slot or guid is stored as given.
 */
package ru.dordania.datapack.templates.common;

public class UnitSkinPart {
    private final DecorationType slotId;
    private final String guid;
    private final int priority;

    public UnitSkinPart(DecorationType slotId, String guid, int priority) {
        this.slotId = slotId;
        this.guid = guid;
        this.priority = priority;
    }

    public DecorationType getSlotId() {
        return slotId;
    }

    public String getGuid() {
        return guid;
    }

    public int getPriority() {
        return priority;
    }
}
