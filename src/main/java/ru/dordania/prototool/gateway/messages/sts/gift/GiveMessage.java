/*
 * Message holding a list of operators, a list of items and a money change, all set once by the
 * constructor; both lists are stored as given, not copied.
 */
package ru.dordania.prototool.gateway.messages.sts.gift;

import java.util.List;

import ru.dordania.datapack.domains.item.Item;
import ru.dordania.datapack.domains.operator.Operator;
import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class GiveMessage extends AbstractSTSMessage {
    private final List<Operator> operators;
    private final List<Item> items;
    /**
     * changeMoney is a signed long, so a negative amount can be carried; nothing here checks its
     * sign.
     */
    private final long changeMoney;

    public GiveMessage(List<Operator> operators, List<Item> items, long changeMoney) {
        this.operators = operators;
        this.items = items;
        this.changeMoney = changeMoney;
    }

    public List<Operator> getOperators() {
        return operators;
    }

    public List<Item> getItems() {
        return items;
    }

    public long getChangeMoney() {
        return changeMoney;
    }
}
