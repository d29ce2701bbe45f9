/*
 * Converts an RS_FinishBattle object into plain fields once, in the constructor. The item map,
 * premium item map and both intel counts are taken as returned. Currency keys are turned into
 * CurrencyType values, and each operator is converted with Transformer.fromProto. The getters then
 * only read the stored results.
 */
package ru.dordania.prototool.gateway.messages.sts.sts;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ru.dordania.datapack.domains.operator.Operator;
import ru.dordania.datapack.templates.common.CurrencyType;
import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;
import ru.dordania.prototool.util.Transformer;
import ru.dordania.tactics.squadproto.RS_FinishBattle;

public class FinishBattleMessage extends AbstractSTSMessage {
	private final Map<CurrencyType, Long> currency;
	private final Map<Integer, Long> items;
	private final int intel;
	private final List<Operator> operatorList;
	private final Map<Integer, Long> premItems;
	private final int premIntel;

	public FinishBattleMessage(RS_FinishBattle rs_finishBattle) {
		items = rs_finishBattle.getItemMap();
		premItems = rs_finishBattle.getPremItemMap();
		// Each key goes through CurrencyType.valueOf. If two source keys yield the same
		// CurrencyType, Collectors.toMap throws IllegalStateException and the message cannot be
		// built.
		currency = rs_finishBattle.getCurrencyMap().entrySet().stream().collect(Collectors.toMap(e -> CurrencyType.valueOf(e.getKey()), Map.Entry::getValue));
		intel = rs_finishBattle.getIntel();
		premIntel = rs_finishBattle.getPremIntel();
		// Keeps the source order, with one converted Operator per source entry.
		operatorList = rs_finishBattle.getOperatorList().stream().map(Transformer::fromProto).collect(Collectors.toList());
	}

	public Map<Integer, Long> getPremItems() {
		return premItems;
	}

	public int getPremIntel() {
		return premIntel;
	}

	public List<Operator> getOperatorList() {
		return operatorList;
	}

	public Map<CurrencyType, Long> getCurrency() {
		return currency;
	}

	public Map<Integer, Long> getItems() {
		return items;
	}

	public int getIntel() {
		return intel;
	}
}
