/*
 * Converts an RS_StartBattle object into battle start state in a single constructor pass. The
 * contract, profile, per-operator info, building levels and research set are turned into domain
 * types, while ids, ratings and id lists are taken as returned. Nested OperatorInfo entries are
 * built only here, each combining an operator, its equipment and its skill items. After
 * construction every field is final and is only read through getters.
 */
package ru.dordania.prototool.gateway.messages.sts.sts;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import ru.dordania.datapack.domains.contracts.Contract;
import ru.dordania.datapack.domains.item.Item;
import ru.dordania.datapack.domains.operator.Operator;
import ru.dordania.datapack.domains.profile.Profile;
import ru.dordania.datapack.templates.base.BuildingType;
import ru.dordania.prototool.gateway.messages.sts.AbstractSTSMessage;
import ru.dordania.prototool.gateway.messages.sts.item.EquipmentMessage;
import ru.dordania.prototool.util.Transformer;
import ru.dordania.tactics.squadproto.RS_StartBattle;

public class StartBattleMessage extends AbstractSTSMessage {
	private final List<Integer> finishedContractIdList;
	private final Contract contract;
	private final Profile profile;
	private final List<OperatorInfo> operatorInfoList;
	private final int rbRating;
	private final int unbanRemainedSec;
	private final Map<BuildingType, Integer> buildingLevelByType;
	private final long partnerProfileId;
	private final List<Integer> enabledBuffTemplateIds;

	private final Set<Integer> researches;

	private final long clanId;

	public StartBattleMessage(RS_StartBattle message) {
		// The contract is optional: when the source has none, getContract returns null, so callers
		// must null-check it. The profile, by contrast, is converted without any presence check.
		if (message.hasContract()) {
			contract = Transformer.fromProto(message.getContract());
		} else {
			contract = null;
		}
		// Creates one OperatorInfo per source entry, in source order; OperatorInfo::new compiles
		// only because the outer class can reach the private constructor.
		operatorInfoList = StreamEx.of(message.getOperatorInfoList()).map(OperatorInfo::new).toList();
		profile = Transformer.fromProto(message.getProfile());
		finishedContractIdList = message.getFinidhedContractIdList();
		rbRating = message.getRbRating();
		unbanRemainedSec = message.getUnbanRemainedSec();
		// Each key is mapped through BuildingType.getById; two keys that resolve to the same
		// BuildingType make Collectors.toMap throw IllegalStateException.
		buildingLevelByType = StreamEx.of(message.getBuildingLevelByTypeMap().entrySet())
				.collect(Collectors.toMap(entry -> BuildingType.getById(entry.getKey()), Map.Entry::getValue));
		partnerProfileId = message.getPartnerProfileId();
		enabledBuffTemplateIds = message.getEnabledBuffTemplateIdsList();
		// Copying into a HashSet collapses duplicate research ids and loses source order; for
		// example ids 3, 3, 7 become the set {3, 7}.
		researches = new HashSet<>(message.getResearchesList());
		clanId = message.getClanId();
	}

	public Set<Integer> getResearches() {
		return researches;
	}

	public List<Integer> getFinishedContractIdList() {
		return finishedContractIdList;
	}

	public Contract getContract() {
		return contract;
	}

	public Profile getProfile() {
		return profile;
	}

	public List<OperatorInfo> getOperatorInfoList() {
		return operatorInfoList;
	}

	public int getRbRating() {
		return rbRating;
	}

	public int getUnbanRemainedSec() {
		return unbanRemainedSec;
	}

	public Map<BuildingType, Integer> getBuildingLevelByType() {
		return buildingLevelByType;
	}

	public long getPartnerProfileId() {
		return partnerProfileId;
	}

	public List<Integer> getEnabledBuffTemplateIds() {
		return enabledBuffTemplateIds;
	}

	public long getClanId() {
		return clanId;
	}

	public static final class OperatorInfo {
		private final Operator operator;
		private final EquipmentMessage equipmentMessage;
		private final List<Item> skillList;

		/**
		 * Private, so instances come only from the enclosing constructor; each call converts the
		 * equipment, the operator and every skill with Transformer.fromProto.
		 */
		private OperatorInfo(RS_StartBattle.OperatorInfo proto) {
			equipmentMessage = Transformer.fromProto(proto.getEquipment());
			operator = Transformer.fromProto(proto.getOperator());
			skillList = StreamEx.of(proto.getSkillList()).map(Transformer::fromProto).toList();
		}

		public Operator getOperator() {
			return operator;
		}

		public EquipmentMessage getEquipmentMessage() {
			return equipmentMessage;
		}

		public List<Item> getSkillList() {
			return skillList;
		}
	}
}
