/*
 * Checks the AbstractItemProtoGateway calls against one shared LocalServer. Most tests go through
 * the call helper. It answers with a packet typed one number above the expected RQ type,
 * optionally carrying proto commands, then checks the recorded request's path, type and body and
 * returns the converted result. The builders item, equipment and ids keep expected protos and id
 * lists short. The last test instead installs an answer that echoes the requested item id, to
 * check a call that makes several requests and its empty-input case.
 */
package ru.dordania.prototool.gateway.impl.proto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.dordania.tactics.baseproto.Packet.PacketType.*;

import com.google.protobuf.GeneratedMessageV3;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import one.util.streamex.StreamEx;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dordania.datapack.domains.operator.EquipmentSlot;
import ru.dordania.prototool.gateway.LocalServer;
import ru.dordania.prototool.gateway.LocalServer.Reply;
import ru.dordania.prototool.gateway.messages.stc.CommandType;
import ru.dordania.prototool.gateway.messages.stc.command.ChangeEquipmentCommand;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.itemproto.*;
import ru.dordania.tactics.typeproto.Equipment;
import ru.dordania.tactics.typeproto.EquipmentItem;
import ru.dordania.tactics.typeproto.Item;
import ru.dordania.tactics.typeproto.ItemList;
import ru.dordania.tactics.typeproto.StatInfo;

class AbstractItemProtoGatewayTest {
    static LocalServer server;
    static AbstractItemProtoGateway gateway;

    @BeforeAll
    static void start() throws Exception {
        server = LocalServer.start();
        gateway = new AbstractItemProtoGateway(LocalServer.wsClient(), server.url()) {
            @Override
            protected String getToken() {
                return "token";
            }
        };
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /**
     * A proto item with only its id set, which is all ids compares.
     */
    static Item item(long id) {
        return Item.newBuilder().setId(id).build();
    }

    /**
     * Equipment with the given hp and one item in slot 2, the slot number ARMOR is sent as.
     */
    static Equipment equipment(int hp, long itemId) {
        return Equipment.newBuilder().setStatInfo(StatInfo.newBuilder().setHp(hp))
            .addEquipmentItem(EquipmentItem.newBuilder().setSlot(2).setItem(item(itemId))).build();
    }

    /**
     * Ids of the converted domain items, in list order.
     */
    static List<Long> ids(List<ru.dordania.datapack.domains.item.Item> items) {
        return StreamEx.of(items).map(ru.dordania.datapack.domains.item.Item::getId).toList();
    }

    /** Answers with the reply as the RS type after the sent RQ type; checks what the call sent. */
    static <T> T call(GeneratedMessageV3 reply, Supplier<CompletionStage<T>> call, Packet.PacketType type, GeneratedMessageV3 sent,
            Packet.ProtoCommand... commands) throws Exception {
        // The reply type is the RQ type's number plus one, so this assumes each RS type sits
        // directly after its RQ type in the enum.
        T result = server.call(new Reply(200, Packet.newBuilder().setType(Packet.PacketType.forNumber(type.getNumber() + 1))
            .setBody(reply.toByteString()).addAllCommand(List.of(commands)).build().toByteArray()), call);
        Packet packet = server.last().packet();
        assertEquals("/proto", server.last().path());
        assertEquals(type, packet.getType());
        // The body is parsed with the expected message's own parser, so one helper fits every
        // request type, and proto equality compares every field.
        assertEquals(sent, sent.getParserForType().parseFrom(packet.getBody()));
        return result;
    }

    @Test
    void statInfoAndEquipmentsAreKeyedByOperator() throws Exception {
        // statInfo takes a set of operator ids and returns stats keyed by operator id, here 3 with
        // hp 100, armor 20 and current hp 80.
        var stat = call(RS_ItemGetHpDef.newBuilder()
            .putStatInfo(3L, StatInfo.newBuilder().setHp(100).setArmor(20).setCurrentHp(80).build()).build(), () -> gateway.statInfo(1, 2, Set.of(3L)),
            RQ_ITEM_GET_HP_DEF, RQ_ItemGetHpDef.newBuilder().setAccountId(1).setProfileId(2).addOperatorId(3).build()).get(3L);
        assertEquals(List.of(100, 20, 80), List.of(stat.getHp(), stat.getArmor(), stat.getCurrentHp()));

        // equipments is keyed the same way, and each domain equipment keeps hp and maps slot
        // number to item.
        var equipment = call(RS_ItemEquipments.newBuilder().putEquipment(3L, equipment(90, 5)).build(),
            () -> gateway.equipments(1, 2, Set.of(3L)),
            RQ_ITEM_EQUIPMENTS, RQ_ItemEquipments.newBuilder().setAccountId(1).setProfileId(2).addOperatorId(3).build()).get(3L);
        assertEquals(90, equipment.getHp());
        assertEquals(5, equipment.getEquipment().get(2).getItem().getId());
    }

    @Test
    void itemEquipSendsTheSlotOrderAndDecodesTheReplyCommands() throws Exception {
        // A CHANGE_EQUIPMENT command whose body keys new equipment by operator 4, distinct from
        // the reply's operator 3 so the two results cannot be confused.
        Packet.ProtoCommand command = Packet.ProtoCommand.newBuilder().setType(Packet.ProtoCommandType.CHANGE_EQUIPMENT)
            .setBody(ProtoCommandChangeEquipment.newBuilder().putChangeEquipment(4L, equipment(70, 8)).build().toByteString()).build();
        // EquipmentSlot.ARMOR is sent as slot 2.
        var message = call(RS_ItemItemEquip.newBuilder().putChangeEquipment(3L, equipment(90, 5)).addAddItems(item(6)).addRemoveItems(5).build(),
            () -> gateway.itemEquip(2, 3, 5, EquipmentSlot.ARMOR),
            RQ_ITEM_ITEM_EQUIP, RQ_ItemItemEquip.newBuilder().setProfileId(2).setOperatorId(3).setItemId(5).setSlot(2).build(), command);
        assertEquals(90, message.getChangeEquipment().get(3L).getHp());
        assertEquals(List.of(6L), ids(message.getAddItems()));
        // Removed items come back as bare ids, while added items are converted in full.
        assertEquals(List.of(5L), message.getRemoveItems());
        assertEquals(1, message.getCommands().size());
        assertEquals(CommandType.CHANGE_EQUIPMENT, message.getCommands().get(0).getCommandType());
        // The command body is decoded into ChangeEquipmentCommand with the same operator-keyed
        // equipment.
        var changed = ((ChangeEquipmentCommand) message.getCommands().get(0).getCommand()).getChangeEquipment().get(4L);
        assertEquals(70, changed.getHp());
        assertEquals(8, changed.getEquipment().get(2).getItem().getId());
    }

    @Test
    void callsReturningItemsConvertEveryListedItem() throws Exception {
        // inventory keeps the reply order, 4 then 3.
        assertEquals(List.of(4L, 3L), ids(call(RS_ItemInventory.newBuilder().addItems(item(4)).addItems(item(3)).build(),
            () -> gateway.inventory(2), RQ_ITEM_INVENTORY, RQ_ItemInventory.newBuilder().setProfileId(2).build())));
        assertEquals(List.of(4L), ids(call(RS_ItemAllItems.newBuilder().addItems(item(4)).build(),
            () -> gateway.allItems(2), RQ_ITEM_ALL_ITEMS, RQ_ItemAllItems.newBuilder().setProfileId(2).build())));
        // SECONDARY_WEAPON is sent as slot 1, and unequip returns the added items.
        assertEquals(List.of(4L), ids(call(RS_ItemItemUnequip.newBuilder().addAddItems(item(4)).build(),
            () -> gateway.itemUnequip(2, 3, EquipmentSlot.SECONDARY_WEAPON),
            RQ_ITEM_ITEM_UNEQUIP, RQ_ItemItemUnequip.newBuilder().setProfileId(2).setOperatorId(3).setSlot(1).build()).getAddItems()));
        // skillList with an operator set returns one flat list.
        assertEquals(List.of(4L), ids(call(RS_ItemSkillList.newBuilder().addSkill(item(4)).build(),
            () -> gateway.skillList(2, Set.of(3L)), RQ_ITEM_SKILL_LIST, RQ_ItemSkillList.newBuilder().setProfileId(2).addOperatorId(3).build())));
        // The skillList overload taking account and profile returns skills keyed by operator id.
        assertEquals(List.of(4L, 5L), ids(call(RS_ItemAllSkills.newBuilder()
            .putSkills(3L, ItemList.newBuilder().addItem(item(4)).addItem(item(5)).build()).build(), () -> gateway.skillList(1, 2),
            RQ_ITEM_ALL_SKILLS, RQ_ItemAllSkills.newBuilder().setAccountId(1).setProfileId(2).build()).get(3L)));

        var added = call(RS_ItemEnhancementAdd.newBuilder().addUpdateItem(item(4)).addRemoveItem(item(9)).build(),
            () -> gateway.enhancementAdd(2, 4, 9),
            RQ_ITEM_ENHANCEMENT_ADD, RQ_ItemEnhancementAdd.newBuilder().setProfileId(2).setItemId(4).setUpgradeId(9).build());
        // Updated and removed items are both converted to full items, in that order here.
        assertEquals(List.of(4L, 9L), StreamEx.of(ids(added.getUpdateItems())).append(ids(added.getRemoveItems())).toList());
        assertEquals(List.of(4L), ids(call(RS_ItemEnhancementRemove.newBuilder().addUpdateItem(item(4)).build(),
            () -> gateway.enhancementRemove(2, 4, 9),
            RQ_ITEM_ENHANCEMENT_REMOVE, RQ_ItemEnhancementRemove.newBuilder().setProfileId(2).setItemId(4).setUpgradeId(9).build())));
    }

    @Test
    void callsReturningOneItem() throws Exception {
        var learned = call(RS_ItemSkillLearn.newBuilder().setSkill(item(4)).setSkillPoints(6).build(),
            () -> gateway.skillLearn(2, 3, 11),
            RQ_ITEM_SKILL_LEARN, RQ_ItemSkillLearn.newBuilder().setProfileId(2).setOperatorId(3).setSkillTemplateId(11).build());
        // Skill points are widened to long only so they fit one list with the id.
        assertEquals(List.of(4L, 6L), List.of(learned.getSkill().getId(), (long) learned.getSkillPoints()));
        assertEquals(4, call(RS_ItemItemAdd.newBuilder().setItem(item(4)).build(), () -> gateway.itemAdd(2, 11),
            RQ_ITEM_ITEM_ADD, RQ_ItemItemAdd.newBuilder().setProfileId(2).setItemTemplateId(11).build()).getId());
        assertEquals(4, call(RS_ItemItemGet.newBuilder().setItem(item(4)).build(), () -> gateway.itemGet(2, 4),
            RQ_ITEM_ITEM_GET, RQ_ItemItemGet.newBuilder().setProfileId(2).setItemId(4).build()).getId());

        // Repair returns the cash change, negative here, with the repaired item; repair info
        // returns the price instead.
        var repaired = call(RS_ItemItemRepair.newBuilder().setChangeCash(-50).setItem(item(4)).build(),
            () -> gateway.itemRepair(1, 2, 4, 7),
            RQ_ITEM_ITEM_REPAIR, RQ_ItemItemRepair.newBuilder().setAccountId(1).setProfileId(2).setItemId(4).setRepairKitItemId(7).build());
        assertEquals(List.of(-50L, 4L), List.of(repaired.getChangeCash(), repaired.getItem().getId()));
        var info = call(RS_ItemItemRepairInfo.newBuilder().setPrice(30).setItem(item(4)).build(),
            () -> gateway.itemRepairInfo(1, 2, 4, 7),
            RQ_ITEM_ITEM_REPAIR_INFO, RQ_ItemItemRepairInfo.newBuilder().setAccountId(1).setProfileId(2).setItemId(4).setRepairKitItemId(7).build());
        assertEquals(List.of(30L, 4L), List.of(info.getPrice(), info.getItem().getId()));
    }

    @Test
    void removalsSendTheirIds() throws Exception {
        // These replies carry no data, so only what was sent is checked.
        call(RS_ItemItemRemove.getDefaultInstance(), () -> gateway.itemRemove(2, 4),
            RQ_ITEM_ITEM_REMOVE, RQ_ItemItemRemove.newBuilder().setProfileId(2).setItemId(4).build());
        // The nested map becomes one destroy entry per profile, mapping item id to count.
        call(RS_ItemItemDestroy.getDefaultInstance(), () -> gateway.itemDestroy(Map.of(2L, Map.of(4L, 1))),
            RQ_ITEM_ITEM_DESTROY, RQ_ItemItemDestroy.newBuilder().addItemDestroyInfo(
                RQ_ItemItemDestroy.ItemDestroyInfo.newBuilder().setProfileId(2).putDestroyInfo(4L, 1)).build());
        // Likewise one entry per profile, listing its item ids.
        call(RS_ItemItemRemoveAll.getDefaultInstance(), () -> gateway.itemRemoveAll(Map.of(2L, Set.of(4L))),
            RQ_ITEM_ITEM_REMOVE_ALL, RQ_ItemItemRemoveAll.newBuilder().addEntry(
                RQ_ItemItemRemoveAll.Entry.newBuilder().setProfileId(2).addItemId(4)).build());
    }

    @Test
    void getItemListByIdListKeepsTheIdOrderAndSendsNothingForNoIds() throws Exception {
        // Answers each item-get with an item carrying the requested id, so each result can be
        // matched to its request.
        server.answer(request -> {
            try {
                long id = RQ_ItemItemGet.parseFrom(request.packet().getBody()).getItemId();
                return Reply.packet(RS_ITEM_ITEM_GET, RS_ItemItemGet.newBuilder().setItem(item(id)).build());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Three ids give results in the input order 9, 3, 5; the 10-second bound keeps a stalled
        // request from hanging the test.
        assertEquals(List.of(9L, 3L, 5L), ids(gateway.getItemListByIdList(2, List.of(9L, 3L, 5L)).toCompletableFuture().get(10, TimeUnit.SECONDS)));
        int sentBefore = server.requests().size();
        // An empty id list completes with an empty list and sends no request.
        assertTrue(gateway.getItemListByIdList(2, List.of()).toCompletableFuture().get().isEmpty());
        assertEquals(sentBefore, server.requests().size());
    }
}
