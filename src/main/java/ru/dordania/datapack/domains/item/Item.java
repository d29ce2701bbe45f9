/*
 * Mutable bean for one item owned by a profile, with its template, count, durability, slot number,
 * life and owner reference, plus two collections it owns. The attachment map and the stats holder
 * are created with the item and never replaced, so callers change them in place through the
 * references the getters return. Scalar fields start at zero and the owner type at null.
 */
package ru.dordania.datapack.domains.item;

import java.util.EnumMap;
import java.util.Map;

public class Item {
    private long id;
    private long profileId;
    private long ownerInstanceId;
    private ItemOwnerType itemOwnerType;
    private int itemTemplateId;
    private int count;
    private int durability;
    private int slotNumber;
    private int life;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProfileId() {
        return profileId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    public long getOwnerInstanceId() {
        return ownerInstanceId;
    }

    public void setOwnerInstanceId(long ownerInstanceId) {
        this.ownerInstanceId = ownerInstanceId;
    }

    public ItemOwnerType getItemOwnerType() {
        return itemOwnerType;
    }

    public void setItemOwnerType(ItemOwnerType itemOwnerType) {
        this.itemOwnerType = itemOwnerType;
    }

    public int getItemTemplateId() {
        return itemTemplateId;
    }

    public void setItemTemplateId(int itemTemplateId) {
        this.itemTemplateId = itemTemplateId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDurability() {
        return durability;
    }

    public void setDurability(int durability) {
        this.durability = durability;
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public int getLife() {
        return life;
    }

    public void setLife(int life) {
        this.life = life;
    }

    /**
     * EnumMap keeps entries in AttachedSlot declaration order and throws NullPointerException for
     * a null slot key.
     */
    private final Map<AttachedSlot, Attached> attachedItems = new EnumMap<>(AttachedSlot.class);
    private final ItemStats itemStats = new ItemStats();

    /**
     * One attachment per slot: a second one for the same slot replaces the first.
     */
    public void setAttachedItem(AttachedSlot slot, Attached attached) {
        attachedItems.put(slot, attached);
    }

    /**
     * Returns the map itself, so anything a caller puts or removes changes this item.
     */
    public Map<AttachedSlot, Attached> getAttachedItems() {
        return attachedItems;
    }

    /**
     * Returns the item's one stats holder; stats added to it become this item's stats.
     */
    public ItemStats getItemStats() {
        return itemStats;
    }
}
