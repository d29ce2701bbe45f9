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
	CompletionStage<Map<Long, StatInfoMessage>> statInfo(long accountId, long profileId, Set<Long> operatorIds);

	CompletionStage<List<Item>> inventory(long profileId);

	CompletionStage<List<Item>> allItems(long profileId);

	/**
	 * Returns a map keyed by Long for the given set of operator ids.
	 */
	CompletionStage<Map<Long, EquipmentMessage>> equipments(long accountId, long profileId, Set<Long> operatorIds);

	CompletionStage<EquipMessage> itemEquip(long profileId, long operatorId, long itemId, EquipmentSlot slot);

	CompletionStage<UnequipMessage> itemUnequip(long profileId, long operatorId, EquipmentSlot slot);

	/**
	 * Selects the skill to learn by its int template id.
	 */
	CompletionStage<SkillLearnMessage> skillLearn(long profileId, long operatorId, int skillTemplateId);

	/**
	 * This overload takes a set of operator ids and returns a flat list, while the one below
	 * takes an account id and returns lists grouped under Long keys.
	 */
	CompletionStage<List<Item>> skillList(long profileId, Set<Long> operatorIds);

	CompletionStage<Map<Long, List<Item>>> skillList(long accountId, long profileId);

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

	CompletionStage<RepairMessage> itemRepair(long accountId, long profileId, long itemId, long repairKitItemId);

	CompletionStage<RepairInfoMessage> itemRepairInfo(long accountId, long profileId, long itemId, long repairKitItemId);

	/**
	 * Like itemDestroy it takes no profile id; each outer Long key maps to a set of Long ids.
	 */
	CompletionStage<Void> itemRemoveAll(Map<Long, Set<Long>> itemIds);
}
