/*
 * Describes one shop entry by item template id, a long price and a buyOne flag; all three are
 * primitives fixed at construction and read through getters.
 */
package ru.dordania.prototool.gateway.messages.sts.common;

public class ShopContainer {
    private final int templateId;
    private final long price;
    private final boolean buyOne;

    public ShopContainer(int templateId, long price, boolean buyOne) {
        this.templateId = templateId;
        this.price = price;
        this.buyOne = buyOne;
    }

    public int getTemplateId() {
        return templateId;
    }

    public long getPrice() {
        return price;
    }

    public boolean isBuyOne() {
        return buyOne;
    }
}
