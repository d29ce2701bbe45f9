/*
 * Declares the asynchronous item and equipment operations available for a profile: listing
 * inventory and all items, equipping and unequipping operator slots, learning and listing skills,
 * adding or removing enhancements, repairing, and adding, fetching, destroying or removing items.
 * Every method returns a CompletionStage, so results arrive through chained callbacks rather than
 * by blocking.
 */
package ru.dordania.prototool.gateway;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletionStage;

import ru.dordania.datapack.domains.item.Item;
import ru.dordania.datapack.domains.operator.EquipmentSlot;
import ru.dordania.prototool.gateway.messages.sts.item.AddEnhancementMessage;
import ru.dordania.prototool.gateway.messages.sts.item.EquipMessage;
import ru.dordania.prototool.gateway.messages.sts.item.EquipmentMessage;
import ru.dordania.prototool.gateway.messages.sts.item.RepairInfoMessage;
import ru.dordania.prototool.gateway.messages.sts.item.RepairMessage;
import ru.dordania.prototool.gateway.messages.sts.item.SkillLearnMessage;
import ru.dordania.prototool.gateway.messages.sts.item.StatInfoMessage;
import ru.dordania.prototool.gateway.messages.sts.item.UnequipMessage;

public interface IItemProtoGateway {
	/**
	 * Results come back keyed by Long, and the set of operator ids selects which entries are
	 * requested.
	 */
	CompletionStage<Map<Long, StatInfoMessage>> statInfo(long profileId, long removeExpCount, Set<Long> operatorIds);

	CompletionStage<List<Item>> inventory(long profileId);

	CompletionStage<List<Item>> allItems(long profileId);

	/**
	 * Returns a map keyed by Long for the given set of item ids of one operator.
	 */
	CompletionStage<Map<Long, EquipmentMessage>> equipments(long profileId, long operatorId, Set<Long> itemIds);

	CompletionStage<EquipMessage> itemEquip(long profileId, long operatorId, long itemId, EquipmentSlot slot);

	CompletionStage<UnequipMessage> itemUnequip(long profileId, long operatorId, EquipmentSlot slot);

	/**
	 * Selects the skill by an int equip slot, not by the EquipmentSlot enum that itemEquip and
	 * itemUnequip take.
	 */
	CompletionStage<SkillLearnMessage> skillLearn(long profileId, long operatorId, int equipSlot);

	/**
	 * This overload takes an explicit set of skill ids and returns a flat list, while the one
	 * below takes an operator id and returns lists grouped under Long keys.
	 */
	CompletionStage<List<Item>> skillList(long profileId, Set<Long> skillIds);

	CompletionStage<Map<Long, List<Item>>> skillList(long profileId, long operatorId);

	CompletionStage<AddEnhancementMessage> enhancementAdd(long profileId, long itemId, long enhancementId);

	CompletionStage<List<Item>> enhancementRemove(long profileId, long itemId, long enhancementId);

	CompletionStage<Item> itemAdd(long profileId, int itemTemplateId);

	CompletionStage<Void> itemRemove(long profileId, long itemId);

	CompletionStage<Item> itemGet(long profileId, long itemId);

	CompletionStage<List<Item>> getItemListByIdList(long profileId, List<Long> itemIds);

	/**
	 * Takes no profile id; the nested map is keyed by Long at the outer level with Integer values
	 * inside, so one call can cover several outer keys.
	 */
	CompletionStage<Void> itemDestroy(Map<Long, Map<Long, Integer>> items);

	/**
	 * Parameter itemNumer is used as named; itemRepairInfo takes profileNumber in the same
	 * position.
	 */
	CompletionStage<RepairMessage> itemRepair(long profileId, long operatorId, long itemNumer, long npcTemplateId);

	CompletionStage<RepairInfoMessage> itemRepairInfo(long profileId, long operatorId, long profileNumber, long npcTemplateId);

	/**
	 * Like itemDestroy it takes no profile id; each outer Long key maps to a set of Long ids.
	 */
	CompletionStage<Void> itemRemoveAll(Map<Long, Set<Long>> itemIds);
}
