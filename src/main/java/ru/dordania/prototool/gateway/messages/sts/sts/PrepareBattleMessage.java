/*
 * Builds exactly the same fields as StartBattleMessage; only its type differs.
 */
package ru.dordania.prototool.gateway.messages.sts.sts;

import ru.dordania.tactics.squadproto.RS_StartBattle;

public class PrepareBattleMessage extends StartBattleMessage {
	public PrepareBattleMessage(RS_StartBattle message) {
		super(message);
	}
}
