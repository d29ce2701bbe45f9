/*
 * Wraps a list of Operator objects passed to the constructor and returns that same list reference
 * from getOperators, without copying or checking it.
 */
package ru.dordania.prototool.gateway.messages.sts.squad;

import java.util.List;

import ru.dordania.datapack.domains.operator.Operator;
import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class OperatorsMessage extends AbstractSTSMessage {
    private List<Operator> operators;

    public OperatorsMessage(List<Operator> operators) {
        this.operators = operators;
    }

    public List<Operator> getOperators() {
        return operators;
    }
}
