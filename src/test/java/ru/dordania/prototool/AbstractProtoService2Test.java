/*
 * Checks that commands queued by a handler while it processes a request travel inside the reply
 * packet and decode back to equal equipment data. EquipService's handler queues two
 * ChangeEquipmentCommand objects built from FIRST and SECOND, then returns a reply with no fields
 * set. The test sends an equip request, checks the reply type and command count, loads the
 * commands into an EquipMessage and compares their JSON with that of the constants.
 */
package ru.dordania.prototool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

import one.util.streamex.StreamEx;

import org.junit.jupiter.api.Test;

import ru.dordania.datapack.domains.item.Attached;
import ru.dordania.datapack.domains.item.AttachedSlot;
import ru.dordania.datapack.domains.item.Item;
import ru.dordania.datapack.domains.item.ItemOwnerType;
import ru.dordania.datapack.domains.item.ItemStat;
import ru.dordania.datapack.domains.item.ItemStatType;
import ru.dordania.datapack.domains.item.ItemType;
import ru.dordania.prototool.gateway.messages.stc.CommandType;
import ru.dordania.prototool.gateway.messages.stc.command.ChangeEquipmentCommand;
import ru.dordania.prototool.gateway.messages.sts.common.EquipmentContainer;
import ru.dordania.prototool.gateway.messages.sts.item.EquipMessage;
import ru.dordania.prototool.gateway.messages.sts.item.EquipmentMessage;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.itemproto.RQ_ItemItemEquip;
import ru.dordania.tactics.itemproto.RS_ItemItemEquip;

class AbstractProtoService2Test {

    /**
     * The TreeMap gives the slots a fixed order, 1 then 2, so the JSON string is stable; slot 1
     * has a config entry and a default item, slot 2 an empty config and a null default.
     */
    static final Map<Long, EquipmentMessage> FIRST = Map.of(5L, new EquipmentMessage(new TreeMap<>(Map.of(
        1, new EquipmentContainer(item(11, 3), Map.of(ItemType.ITEM_TYPE_NONE, 2), item(12, 0)),
        2, new EquipmentContainer(item(13, 1), Map.of(), null))), 100, 20, 75));
    /**
     * SECOND has an empty slot map and zero armor, so the round trip also covers empty and zero
     * values.
     */
    static final Map<Long, EquipmentMessage> SECOND = Map.of(6L, new EquipmentMessage(Map.of(), 50, 0, 50));

    static class EquipService extends AbstractProtoService2 {
        static {
            // Registration sits in a static block, so it runs once when EquipService is first
            // loaded, before the test constructs it; the lambda builds a new handler object each
            // time it is invoked.
            registrationHandler(Packet.PacketType.RQ_ITEM_ITEM_EQUIP, Packet.PacketType.RS_ITEM_ITEM_EQUIP,
                () -> new ProtoHandler<RQ_ItemItemEquip, RS_ItemItemEquip.Builder, RS_ItemItemEquip>(RQ_ItemItemEquip::parser, RS_ItemItemEquip::newBuilder) {
                    @Override
                    protected CompletableFuture<RS_ItemItemEquip> process(RQ_ItemItemEquip request, RS_ItemItemEquip.Builder builder) {
                        // The commands are queued FIRST then SECOND, and the final assertion
                        // expects them back in that order.
                        addCommands(new ChangeEquipmentCommand(FIRST));
                        addCommands(new ChangeEquipmentCommand(SECOND));
                        return CompletableFuture.completedFuture(builder.build());
                    }
                });
        }
    }

    /**
     * Builds an Item with fixed field values, one attachment whose id is id + 100, and stats
     * entries valued 1.5, 2.5 and so on; item(11, 3) gets attachment 111 and stats 1.5, 2.5, 3.5.
     */
    static Item item(long id, int stats) {
        Item item = new Item();
        item.setId(id);
        item.setProfileId(7);
        item.setOwnerInstanceId(5);
        item.setItemOwnerType(ItemOwnerType.OWNER_NONE);
        item.setItemTemplateId(300);
        item.setCount(2);
        item.setDurability(90);
        item.setSlotNumber(4);
        item.setLife(8);
        Attached attached = new Attached();
        attached.setId(id + 100);
        attached.setItemId(id);
        attached.setSlot(1);
        attached.setTemplateId(301);
        item.setAttachedItem(AttachedSlot.ATTACHED_SLOT_NONE, attached);
        for (int i = 0; i < stats; i++) {
            item.getItemStats().addItemStat(new ItemStat(0, 0, ItemStatType.ITEM_STAT_NONE, 1.5 + i));
        }
        return item;
    }

    @Test
    void queuedCommandsTravelInTheReplyAndDecodeToTheSameEquipment() throws Exception {
        Packet request = Packet.newBuilder().setType(Packet.PacketType.RQ_ITEM_ITEM_EQUIP).build();

        Packet reply = Packet.parseFrom(new EquipService().handleRequest(AbstractProtoServiceTest.body(request)).toCompletableFuture().get());

        assertEquals(Packet.PacketType.RS_ITEM_ITEM_EQUIP, reply.getType());
        // Exactly two commands are expected, one for each addCommands call in the handler.
        assertEquals(2, reply.getCommandCount());
        reply.getCommandList().forEach(command -> assertEquals(Packet.ProtoCommandType.CHANGE_EQUIPMENT, command.getType()));

        // Built with empty data only to serve as the target that decodes the reply's commands.
        EquipMessage message = new EquipMessage(Map.of(), List.of(), List.of());
        message.addAllCommands(reply.getCommandList());
        message.getCommands().forEach(command -> assertEquals(CommandType.CHANGE_EQUIPMENT, command.getCommandType()));
        Gson gson = new Gson();
        // Comparing Gson JSON strings compares field values rather than object identity, and
        // checks content and order in one assertion.
        assertEquals(gson.toJson(List.of(FIRST, SECOND)), gson.toJson(StreamEx.of(message.getCommands())
            .map(command -> ((ChangeEquipmentCommand) command.getCommand()).getChangeEquipment()).toList()));
    }
}
