/*
 * Bundles two matching halves, common and special, plus one refresh interval that applies to both.
 * Each half has a map from an Integer key to a Long value and a list of ShopContainer entries. All
 * five values are set once by the constructor and returned unchanged by the getters.
 */
package ru.dordania.prototool.gateway.messages.sts.shop;

import java.util.List;
import java.util.Map;

import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;
import ru.dordania.prototool.gateway.messages.sts.common.ShopContainer;

public class PriceListMessage extends AbstractSTSMessage {

    private final Map<Integer, Long> commonPriceList;

    private final Map<Integer, Long> specialPriceList;

    private final long refreshInterval;

    private final List<ShopContainer> commonList;

    private final List<ShopContainer> specialList;

    /**
     * No validation happens here: null maps or lists, or maps and lists that disagree, are stored
     * as given, and the references are kept rather than copied.
     */
    public PriceListMessage(Map<Integer, Long> commonPriceList, Map<Integer, Long> specialPriceList, long refreshInterval, List<ShopContainer> commonList, List<ShopContainer> specialList) {
        this.commonPriceList = commonPriceList;
        this.specialPriceList = specialPriceList;
        this.refreshInterval = refreshInterval;
        this.commonList = commonList;
        this.specialList = specialList;
    }

    public Map<Integer, Long> getCommonPriceList() {
        return commonPriceList;
    }

    public Map<Integer, Long> getSpecialPriceList() {
        return specialPriceList;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public List<ShopContainer> getCommonList() {
        return commonList;
    }

    public List<ShopContainer> getSpecialList() {
        return specialList;
    }
}
