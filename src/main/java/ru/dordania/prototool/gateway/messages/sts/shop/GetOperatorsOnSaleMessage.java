/*
 * Holds a list of ShopOperatorContainer entries and a refresh interval, both supplied by the
 * constructor and returned unchanged by the getters.
 */
package ru.dordania.prototool.gateway.messages.sts.shop;

import java.util.List;

import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;
import ru.dordania.prototool.gateway.messages.sts.common.ShopOperatorContainer;

public class GetOperatorsOnSaleMessage extends AbstractSTSMessage {

    private final List<ShopOperatorContainer> operators;

    /**
     * No unit is fixed here; the value is kept exactly as passed, including zero or negative
     * values.
     */
    private final long refreshInterval;

    public GetOperatorsOnSaleMessage(List<ShopOperatorContainer> operators, long refreshInterval) {
        this.operators = operators;
        this.refreshInterval = refreshInterval;
    }

    public List<ShopOperatorContainer> getOperators() {
        return operators;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

}
