/*
 * Carries a list of OperatorInfo entries, each pairing an Operator with four long figures: current
 * HP, HP to heal, full HP and a heal price. The values are stored exactly as given. No relation
 * between them is checked or computed here, such as current HP not exceeding full HP.
 */
package ru.dordania.prototool.gateway.messages.sts.squad;

import java.util.List;

import ru.dordania.datapack.domains.operator.Operator;
import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;

public class ClientBattleResultMessage extends AbstractSTSMessage {
    private final List<OperatorInfo> operatorInfos;

    public ClientBattleResultMessage(List<OperatorInfo> operatorInfos) {
        this.operatorInfos = operatorInfos;
    }

    public static class OperatorInfo {
        private final Operator operator;

        private final long currentHp;
        private final long healHp;
        private final long fullHp;
        private final long healPrice;

        /**
         * All four figures are independent inputs; nothing here derives healPrice from healHp or
         * healHp from fullHp minus currentHp.
         */
        public OperatorInfo(Operator operator, long currentHp, long healHp, long fullHp, long healPrice) {
            this.operator = operator;
            this.currentHp = currentHp;
            this.healHp = healHp;
            this.fullHp = fullHp;
            this.healPrice = healPrice;
        }

        public Operator getOperator() {
            return operator;
        }

        public long getCurrentHp() {
            return currentHp;
        }

        public long getHealHp() {
            return healHp;
        }

        public long getFullHp() {
            return fullHp;
        }

        public long getHealPrice() {
            return healPrice;
        }
    }

    public List<OperatorInfo> getOperatorInfos() {
        return operatorInfos;
    }
}
