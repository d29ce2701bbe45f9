/*
 * Wraps a single Operator passed to the constructor; the field is not final, but nothing shown
 * changes it after construction.
 */
package ru.dordania.prototool.gateway.messages.sts.squad;

import ru.dordania.datapack.domains.operator.Operator;
import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class OperatorMessage extends AbstractSTSMessage {
    private Operator operator;

    public OperatorMessage(Operator operator) {
        this.operator = operator;
    }

    public Operator getOperator() {
        return operator;
    }
}
