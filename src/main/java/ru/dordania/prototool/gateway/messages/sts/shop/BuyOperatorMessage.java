/*
 * Holds an Operator and a long cash change, both fixed at construction and read back through
 * getters with no checks or conversion.
 */
package ru.dordania.prototool.gateway.messages.sts.shop;

import ru.dordania.datapack.domains.operator.Operator;
import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class BuyOperatorMessage extends AbstractSTSMessage {

    private final Operator operator;

    private final long changeCash;

    public BuyOperatorMessage(Operator operator, long changeCash) {
        this.operator = operator;
        this.changeCash = changeCash;
    }

    public Operator getOperator() {
        return operator;
    }

    public long getChangeCash() {
        return changeCash;
    }
}
