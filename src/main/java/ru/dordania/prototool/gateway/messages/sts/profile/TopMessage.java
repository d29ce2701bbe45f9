/*
 * Message carrying a top list whose entries reuse DivisionStatusMessage's nested player type, so
 * both messages share one player shape; the list is stored as given.
 */
package ru.dordania.prototool.gateway.messages.sts.profile;

import java.util.List;

import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class TopMessage extends AbstractSTSMessage {
    private final List<DivisionStatusMessage.RatingBattlePlayerInGetDivisionStatus> top;

    public TopMessage(List<DivisionStatusMessage.RatingBattlePlayerInGetDivisionStatus> top) {
        this.top = top;
    }

    public List<DivisionStatusMessage.RatingBattlePlayerInGetDivisionStatus> getTop() {
        return top;
    }
}
