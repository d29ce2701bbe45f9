/*
 * Wraps the item service's protobuf request/response API in asynchronous Java calls. Each method
 * builds an RQ_* message from its arguments and sends it with the matching request and response
 * packet types. It then parses the returned bytes into the paired RS_* message and converts the
 * result into domain objects or message DTOs, mostly through Transformer. No state is shared
 * between calls beyond what the AbstractProtoGateway base holds, so the methods can be called in
 * any order. The one composite method, getItemListByIdList, is built on itemGet.
 */
package ru.dordania.prototool.gateway.impl.proto;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import one.util.streamex.StreamEx;

import play.libs.ws.WSClient;

import ru.dordania.datapack.domains.item.Item;
import ru.dordania.datapack.domains.operator.EquipmentSlot;
import ru.dordania.prototool.gateway.AbstractProtoGateway;
import ru.dordania.prototool.gateway.IItemProtoGateway;
import ru.dordania.prototool.gateway.messages.sts.item.AddEnhancementMessage;
import ru.dordania.prototool.gateway.messages.sts.item.EquipMessage;
import ru.dordania.prototool.gateway.messages.sts.item.EquipmentMessage;
import ru.dordania.prototool.gateway.messages.sts.item.RepairInfoMessage;
import ru.dordania.prototool.gateway.messages.sts.item.RepairMessage;
import ru.dordania.prototool.gateway.messages.sts.item.SkillLearnMessage;
import ru.dordania.prototool.gateway.messages.sts.item.StatInfoMessage;
import ru.dordania.prototool.gateway.messages.sts.item.UnequipMessage;
import ru.dordania.prototool.util.Transformer;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.baseproto.Packet.PacketType;
import ru.dordania.tactics.itemproto.RQ_ItemAllItems;
import ru.dordania.tactics.itemproto.RQ_ItemAllSkills;
import ru.dordania.tactics.itemproto.RQ_ItemEnhancementAdd;
import ru.dordania.tactics.itemproto.RQ_ItemEnhancementRemove;
import ru.dordania.tactics.itemproto.RQ_ItemEquipments;
import ru.dordania.tactics.itemproto.RQ_ItemGetHpDef;
import ru.dordania.tactics.itemproto.RQ_ItemInventory;
import ru.dordania.tactics.itemproto.RQ_ItemItemAdd;
import ru.dordania.tactics.itemproto.RQ_ItemItemDestroy;
import ru.dordania.tactics.itemproto.RQ_ItemItemEquip;
import ru.dordania.tactics.itemproto.RQ_ItemItemGet;
import ru.dordania.tactics.itemproto.RQ_ItemItemRemove;
import ru.dordania.tactics.itemproto.RQ_ItemItemRemoveAll;
import ru.dordania.tactics.itemproto.RQ_ItemItemRepair;
import ru.dordania.tactics.itemproto.RQ_ItemItemRepairInfo;
import ru.dordania.tactics.itemproto.RQ_ItemItemUnequip;
import ru.dordania.tactics.itemproto.RQ_ItemSkillLearn;
import ru.dordania.tactics.itemproto.RQ_ItemSkillList;
import ru.dordania.tactics.itemproto.RS_ItemAllItems;
import ru.dordania.tactics.itemproto.RS_ItemAllSkills;
import ru.dordania.tactics.itemproto.RS_ItemEnhancementAdd;
import ru.dordania.tactics.itemproto.RS_ItemEnhancementRemove;
import ru.dordania.tactics.itemproto.RS_ItemEquipments;
import ru.dordania.tactics.itemproto.RS_ItemGetHpDef;
import ru.dordania.tactics.itemproto.RS_ItemInventory;
import ru.dordania.tactics.itemproto.RS_ItemItemAdd;
import ru.dordania.tactics.itemproto.RS_ItemItemDestroy;
import ru.dordania.tactics.itemproto.RS_ItemItemEquip;
import ru.dordania.tactics.itemproto.RS_ItemItemGet;
import ru.dordania.tactics.itemproto.RS_ItemItemRemove;
import ru.dordania.tactics.itemproto.RS_ItemItemRemoveAll;
import ru.dordania.tactics.itemproto.RS_ItemItemRepair;
import ru.dordania.tactics.itemproto.RS_ItemItemRepairInfo;
import ru.dordania.tactics.itemproto.RS_ItemItemUnequip;
import ru.dordania.tactics.itemproto.RS_ItemSkillLearn;
import ru.dordania.tactics.itemproto.RS_ItemSkillList;
import ru.dordania.tactics.typeproto.StatInfo;

/**
 * Subclasses only have to supply what AbstractProtoGateway leaves abstract; every
 * IItemProtoGateway operation is implemented here.
 */
public abstract class AbstractItemProtoGateway extends AbstractProtoGateway implements IItemProtoGateway {
    public AbstractItemProtoGateway(WSClient wsClient, String host) {
        // All item calls go to the "/proto" path under the given host; for example, host "h"
        // becomes "h/proto".
        super(wsClient, host + "/proto");
    }

    @Override
    public CompletionStage<Map<Long, StatInfoMessage>> statInfo(long accountId, long profileId, Set<Long> operatorIds) {
        // An empty operatorIds set produces a request with no operator ids; a null set fails here
        // in addAllOperatorId before anything is sent.
        RQ_ItemGetHpDef request = RQ_ItemGetHpDef.newBuilder()
                .setAccountId(accountId)
                .setProfileId(profileId)
                .addAllOperatorId(operatorIds)
                .build();
        // parseFrom declares a checked exception, so each parse is passed to parse as a supplier
        // rather than called directly inside thenApply. A malformed response body makes the
        // returned stage complete exceptionally.
        return sendProto(PacketType.RQ_ITEM_GET_HP_DEF,
                PacketType.RS_ITEM_GET_HP_DEF, request, false)
                .thenApply(bytes -> parse(() -> RS_ItemGetHpDef.parseFrom(bytes)))
                .thenApply(message -> StreamEx.of(message.getStatInfoMap().entrySet()).toMap(Map.Entry::getKey, e -> {
                    // Keys are taken unchanged from the response map. Protobuf map keys are
                    // unique, so StreamEx.toMap never meets a duplicate here.
                    StatInfo value = e.getValue();
                    // Only hp, armor and currentHp are copied from StatInfo; any other field the
                    // message carries is dropped.
                    return new StatInfoMessage(value.getHp(), value.getArmor(), value.getCurrentHp());
                }));
    }

    @Override
    public CompletionStage<List<Item>> inventory(long profileId) {
        RQ_ItemInventory request = RQ_ItemInventory.newBuilder()
                .setProfileId(profileId)
                .build();
        // The inventory keeps the server's item order, because StreamEx.toList preserves the order
        // of getItemsList.
        return sendProto(PacketType.RQ_ITEM_INVENTORY,
                PacketType.RS_ITEM_INVENTORY, request, false)
                .thenApply(bytes -> parse(() -> RS_ItemInventory.parseFrom(bytes)))
                .thenApply(message -> StreamEx.of(message.getItemsList())
                        .map(Transformer::fromProto)
                        .toList());
    }

    @Override
    public CompletionStage<List<Item>> allItems(long profileId) {
        RQ_ItemAllItems request = RQ_ItemAllItems.newBuilder()
                .setProfileId(profileId)
                .build();
        // This has the same shape as inventory but uses the ALL_ITEMS packet pair, so the two can
        // return different item sets for the same profile.
        return sendProto(PacketType.RQ_ITEM_ALL_ITEMS,
                PacketType.RS_ITEM_ALL_ITEMS, request, false)
                .thenApply(bytes -> parse(() -> RS_ItemAllItems.parseFrom(bytes)))
                .thenApply(message -> StreamEx.of(message.getItemsList()).map(Transformer::fromProto).toList());
    }

    @Override
    public CompletionStage<Map<Long, EquipmentMessage>> equipments(long accountId, long profileId, Set<Long> operatorIds) {
        RQ_ItemEquipments request = RQ_ItemEquipments.newBuilder()
                .setAccountId(accountId)
                .setProfileId(profileId)
                .addAllOperatorId(operatorIds)
                .build();
        // The equipment map conversion is shared with itemEquip through Transformer, so both
        // report equipment per key in the same EquipmentMessage form.
        return sendProto(PacketType.RQ_ITEM_EQUIPMENTS,
                PacketType.RS_ITEM_EQUIPMENTS, request, false)
                .thenApply(bytes -> parse(() -> RS_ItemEquipments.parseFrom(bytes)))
                .thenApply(message -> Transformer.convertEquipmentMapToEquipmentMessageMap(message.getEquipmentMap()));
    }

    @Override
    public CompletionStage<EquipMessage> itemEquip(long profileId, long operatorId, long itemId, EquipmentSlot slot) {
        // The slot goes over the wire as its getEquipmentOrder value, not as the enum itself; a
        // null slot throws NullPointerException before the request is built.
        RQ_ItemItemEquip request = RQ_ItemItemEquip.newBuilder()
                .setProfileId(profileId)
                .setOperatorId(operatorId)
                .setItemId(itemId)
                .setSlot(slot.getEquipmentOrder())
                .build();
        // Unlike the other calls, this uses sendProtoGetResponse so the whole Packet is available.
        // The body is parsed by hand, and the packet's command list is also needed for the result.
        return sendProtoGetResponse(PacketType.RQ_ITEM_ITEM_EQUIP,
                PacketType.RS_ITEM_ITEM_EQUIP, request, false)
                .thenApply((Packet packet) -> {
                    RS_ItemItemEquip message = parse(() -> RS_ItemItemEquip.parseFrom(packet.getBody()));
                    Map<Long, EquipmentMessage> changeEquipment =
                            Transformer.convertEquipmentMapToEquipmentMessageMap(message.getChangeEquipmentMap());
                    // Added items are converted to domain Items, but removed items are kept
                    // exactly as the response lists them, without conversion.
                    EquipMessage equipMessage = new EquipMessage(changeEquipment,
                            StreamEx.of(message.getAddItemsList()).map(Transformer::fromProto).toList(),
                            StreamEx.of(message.getRemoveItemsList()).toList());
                    // The packet-level commands are attached after construction, so the
                    // EquipMessage carries both the equip result and any commands sent alongside
                    // it.
                    equipMessage.addAllCommands(packet.getCommandList());
                    return equipMessage;
                });
    }

    @Override
    public CompletionStage<UnequipMessage> itemUnequip(long profileId, long operatorId, EquipmentSlot slot) {
        // Only the slot identifies what to take off, so no item id is sent. The result reports
        // just the items that came back to the inventory.
        RQ_ItemItemUnequip request = RQ_ItemItemUnequip.newBuilder()
                .setProfileId(profileId)
                .setOperatorId(operatorId)
                .setSlot(slot.getEquipmentOrder())
                .build();
        return sendProto(PacketType.RQ_ITEM_ITEM_UNEQUIP,
                PacketType.RS_ITEM_ITEM_UNEQUIP, request, false)
                .thenApply(bytes -> parse(() -> RS_ItemItemUnequip.parseFrom(bytes)))
                .thenApply(message -> new UnequipMessage(StreamEx.of(message.getAddItemsList())
                        .map(Transformer::fromProto).toList()));
    }

    @Override
    public CompletionStage<SkillLearnMessage> skillLearn(long profileId, long operatorId, int skillTemplateId) {
        RQ_ItemSkillLearn request = RQ_ItemSkillLearn.newBuilder()
                .setProfileId(profileId)
                .setOperatorId(operatorId)
                .setSkillTemplateId(skillTemplateId)
                .build();
        // The response provides both the learned skill, converted with Transformer.fromProto, and
        // the skill point value. They are bundled into one SkillLearnMessage.
        return sendProto(PacketType.RQ_ITEM_SKILL_LEARN,
                PacketType.RS_ITEM_SKILL_LEARN, request, false)
                .thenApply(bytes -> parse(() -> RS_ItemSkillLearn.parseFrom(bytes)))
                .thenApply(message -> new SkillLearnMessage(Transformer.fromProto(message.getSkill()),
                        message.getSkillPoints()));
    }

    @Override
    public CompletionStage<List<Item>> skillList(long profileId, Set<Long> operatorIds) {
        RQ_ItemSkillList request = RQ_ItemSkillList.newBuilder()
                .setProfileId(profileId)
                .addAllOperatorId(operatorIds)
                .build();
        // Skills for all requested operators come back as one flat list, so the result does not
        // say which operator a skill belongs to; the account-level overload below returns them
        // keyed.
        return sendProto(PacketType.RQ_ITEM_SKILL_LIST,
                PacketType.RS_ITEM_SKILL_LIST, request, false)
                .thenApply(bytes -> parse(() -> RS_ItemSkillList.parseFrom(bytes)))
                .thenApply(message -> StreamEx.of(message.getSkillList()).map(Transformer::fromProto).toList());
    }

    @Override
    public CompletionStage<Map<Long, List<Item>>> skillList(long accountId, long profileId) {
        RQ_ItemAllSkills request = RQ_ItemAllSkills.newBuilder()
                .setAccountId(accountId)
                .setProfileId(profileId)
                .build();
        return sendProto(PacketType.RQ_ITEM_ALL_SKILLS,
                PacketType.RS_ITEM_ALL_SKILLS, request, false)
                .thenApply(bytes -> parse(() -> RS_ItemAllSkills.parseFrom(bytes)))
                .thenApply(message -> StreamEx.of(message.getSkillsMap().entrySet())
                        .toMap(Map.Entry::getKey, entry ->
                                StreamEx.of(entry.getValue())
                                        .flatMap(itemList -> StreamEx.of(itemList.getItemList()))
                                        .map(Transformer::fromProto)
                                        .toList()));
    }

    @Override
    public CompletionStage<AddEnhancementMessage> enhancementAdd(long profileId, long itemId, long upgradeId) {
        RQ_ItemEnhancementAdd request = RQ_ItemEnhancementAdd.newBuilder()
                .setProfileId(profileId)
                .setItemId(itemId)
                .setUpgradeId(upgradeId)
                .build();
        // The response separates items that were changed from items that were consumed, and both
        // lists are converted into Items for AddEnhancementMessage.
        return sendProto(PacketType.RQ_ITEM_ENHANCEMENT_ADD,
                PacketType.RS_ITEM_ENHANCEMENT_ADD, request, false)
                .thenApply(bytes -> parse(() -> RS_ItemEnhancementAdd.parseFrom(bytes)))
                .thenApply(message -> new AddEnhancementMessage(
                        StreamEx.of(message.getUpdateItemList()).map(Transformer::fromProto).toList(),
                        StreamEx.of(message.getRemoveItemList()).map(Transformer::fromProto).toList()));
    }

    @Override
    public CompletionStage<List<Item>> enhancementRemove(long profileId, long itemId, long upgradeId) {
        RQ_ItemEnhancementRemove request = RQ_ItemEnhancementRemove.newBuilder()
                .setProfileId(profileId)
                .setItemId(itemId)
                .setUpgradeId(upgradeId)
                .build();
        // Only the updated items are returned. Unlike enhancementAdd, no list of removed items is
        // read from the response.
        return sendProto(PacketType.RQ_ITEM_ENHANCEMENT_REMOVE,
                PacketType.RS_ITEM_ENHANCEMENT_REMOVE, request, false)
                .thenApply(bytes -> parse(() -> RS_ItemEnhancementRemove.parseFrom(bytes)))
                .thenApply(message -> StreamEx.of(message.getUpdateItemList()).map(Transformer::fromProto).toList());
    }

    @Override
    public CompletionStage<Item> itemAdd(long profileId, int itemTemplateId) {
        RQ_ItemItemAdd request = RQ_ItemItemAdd.newBuilder()
                .setProfileId(profileId)
                .setItemTemplateId(itemTemplateId)
                .build();
        // The new item built from the template comes back in the response and is converted, so the
        // caller gets the server-assigned state rather than a local copy.
        return sendProto(PacketType.RQ_ITEM_ITEM_ADD,
                PacketType.RS_ITEM_ITEM_ADD, request, false)
                .thenApply(bytes -> parse(() -> RS_ItemItemAdd.parseFrom(bytes)))
                .thenApply(message -> Transformer.fromProto(message.getItem()));
    }

    @Override
    public CompletionStage<Void> itemRemove(long profileId, long itemId) {
        RQ_ItemItemRemove request = RQ_ItemItemRemove.newBuilder()
                .setProfileId(profileId)
                .setItemId(itemId)
                .build();
        // The response is still parsed so that a malformed reply fails the stage. The parsed
        // message is then mapped to null to fit CompletionStage<Void>.
        return sendProto(PacketType.RQ_ITEM_ITEM_REMOVE,
                PacketType.RS_ITEM_ITEM_REMOVE, request, false)
                .thenApply(bytes -> parse(() -> RS_ItemItemRemove.parseFrom(bytes)))
                .thenApply(message -> null);
    }

    @Override
    public CompletionStage<Item> itemGet(long profileId, long itemId) {
        RQ_ItemItemGet request = RQ_ItemItemGet.newBuilder()
                .setProfileId(profileId)
                .setItemId(itemId)
                .build();
        return sendProto(PacketType.RQ_ITEM_ITEM_GET,
                PacketType.RS_ITEM_ITEM_GET, request, false)
                .thenApply(bytes -> parse(() -> RS_ItemItemGet.parseFrom(bytes)))
                .thenApply(message -> Transformer.fromProto(message.getItem()));
    }

    @Override
    public CompletionStage<List<Item>> getItemListByIdList(long profileId, List<Long> itemIdList) {
        // Requests every item and collects the results in the order of the given ids
        CompletionStage<List<Item>> reqStage = CompletableFuture.completedFuture(Lists.newArrayList());
        for (Long id : itemIdList) {
            // Every itemGet is started as the loop runs, so the requests are in flight together.
            // Each thenCombine, however, waits for the previous stage, so appends to the shared
            // list never overlap. For example, ids [5, 7] give [] then [item5] then [item5,
            // item7]. One failed lookup fails the whole result, and a repeated id is fetched and
            // added twice.
            reqStage = reqStage.thenCombine(itemGet(profileId, id), (list, item) -> {
                list.add(item);
                return list;
            });
        }
        // If itemIdList is empty, the already-completed stage holding an empty list is returned
        // and no request is sent.
        return reqStage;
    }

    @Override
    public CompletionStage<Void> itemDestroy(Map<Long, Map<Long, Integer>> profileItemDestroyMap) {
        // Builds one ItemDestroyInfo per outer map key, set as its profile id, and copies that
        // key's inner map into destroyInfo unchanged. An empty outer map sends a request with no
        // entries.
        RQ_ItemItemDestroy request = RQ_ItemItemDestroy.newBuilder()
                .addAllItemDestroyInfo(StreamEx.of(profileItemDestroyMap.entrySet())
                        .map(entry -> RQ_ItemItemDestroy.ItemDestroyInfo.newBuilder()
                                .setProfileId(entry.getKey())
                                .putAllDestroyInfo(entry.getValue())
                                .build())
                        .toList())
                .build();
        // The result carries no data; only success or failure of the stage matters to the caller.
        return sendProto(PacketType.RQ_ITEM_ITEM_DESTROY,
                PacketType.RS_ITEM_ITEM_DESTROY, request, false)
                .thenApply(bytes -> parse(() -> RS_ItemItemDestroy.parseFrom(bytes)))
                .thenApply(message -> null);
    }

    @Override
    public CompletionStage<RepairMessage> itemRepair(long accountId, long profileId, long itemId, long repairKitItemId) {
        RQ_ItemItemRepair request = RQ_ItemItemRepair.newBuilder()
                .setAccountId(accountId)
                .setProfileId(profileId)
                .setItemId(itemId)
                .setRepairKitItemId(repairKitItemId)
                .build();
        // The repair response reports a cash change together with the item after repair, and both
        // go into RepairMessage.
        return sendProto(PacketType.RQ_ITEM_ITEM_REPAIR,
                PacketType.RS_ITEM_ITEM_REPAIR, request, false)
                .thenApply(bytes -> parse(() -> RS_ItemItemRepair.parseFrom(bytes)))
                .thenApply(message -> new RepairMessage(message.getChangeCash(), Transformer.fromProto(message.getItem())));
    }

    @Override
    public CompletionStage<RepairInfoMessage> itemRepairInfo(long accountId, long profileId, long itemId, long repairKitItemId) {
        RQ_ItemItemRepairInfo request = RQ_ItemItemRepairInfo.newBuilder()
                .setAccountId(accountId)
                .setProfileId(profileId)
                .setItemId(itemId)
                .setRepairKitItemId(repairKitItemId)
                .build();
        // This sends the same four ids as itemRepair but uses the REPAIR_INFO packet pair and
        // reads a price instead of a cash change.
        return sendProto(PacketType.RQ_ITEM_ITEM_REPAIR_INFO,
                PacketType.RS_ITEM_ITEM_REPAIR_INFO, request, false)
                .thenApply(bytes -> parse(() -> RS_ItemItemRepairInfo.parseFrom(bytes)))
                .thenApply(message -> new RepairInfoMessage(message.getPrice(), Transformer.fromProto(message.getItem())));
    }

    @Override
    public CompletionStage<Void> itemRemoveAll(Map<Long, Set<Long>> removeItemMap) {
        // Each profile id in the map becomes one Entry carrying all of that profile's item ids, so
        // many profiles are covered by a single request.
        RQ_ItemItemRemoveAll request = RQ_ItemItemRemoveAll.newBuilder()
                .addAllEntry(StreamEx.of(removeItemMap.entrySet())
                        .map(entry -> RQ_ItemItemRemoveAll.Entry.newBuilder()
                                .setProfileId(entry.getKey())
                                .addAllItemId(entry.getValue())
                                .build()))
                .build();
        return sendProto(PacketType.RQ_ITEM_ITEM_REMOVE_ALL,
                PacketType.RS_ITEM_ITEM_REMOVE_ALL, request, false)
                .thenApply(bytes -> parse(() -> RS_ItemItemRemoveAll.parseFrom(bytes)))
                .thenApply(message -> null);
    }
}
