/*
 * Mutable bean for one attachment on an item: its own id, the id of the item it is fixed to, an
 * int slot and its template. All fields start at zero. The int slot is separate from the
 * AttachedSlot key that Item stores it under.
 */
package ru.dordania.datapack.domains.item;

public class Attached {
    private long id;
    private long itemId;
    private int slot;
    private int templateId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
}
