/*
 * Holds a list of operators in a final field, stored as the constructor receives it and handed
 * back unchanged by getOperators.
 */
package ru.dordania.prototool.gateway.messages.sts.squad;

import java.util.List;

import ru.dordania.datapack.domains.operator.Operator;
import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class SquadMessage extends AbstractSTSMessage {
	private final List<Operator> operators;

	public SquadMessage(List<Operator> operators) {
		this.operators = operators;
	}

	public List<Operator> getOperators() {
		return operators;
	}
}
