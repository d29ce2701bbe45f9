/*
 * Checks AbstractGiftProtoGateway's give and generateCodes against a shared LocalServer. Each test
 * sets a canned RS packet, calls the gateway, and checks both the RQ packet sent to /proto and the
 * converted result.
 */
package ru.dordania.prototool.gateway.impl.proto;

import static org.junit.jupiter.api.Assertions.*;
import static ru.dordania.tactics.baseproto.Packet.PacketType.*;

import java.util.List;

import org.junit.jupiter.api.*;

import ru.dordania.datapack.domains.item.Item;
import ru.dordania.datapack.domains.operator.Operator;
import ru.dordania.prototool.gateway.LocalServer;
import ru.dordania.prototool.gateway.LocalServer.Reply;
import ru.dordania.prototool.gateway.messages.sts.gift.GiveMessage;
import ru.dordania.tactics.giftproto.*;

class AbstractGiftProtoGatewayTest {
    static LocalServer server;
    static AbstractGiftProtoGateway gateway;

    @BeforeAll
    static void start() throws Exception {
        server = LocalServer.start();
        gateway = new AbstractGiftProtoGateway(LocalServer.wsClient(), server.url()) {
            @Override protected String getToken() { return "token"; }
        };
    }

    @AfterAll
    static void stop() { server.close(); }

    @Test
    void giveConvertsOperatorsItemsAndMoneyChange() throws Exception {
        // One operator and two items, the second with only an id, plus a negative money change.
        server.answer(r -> Reply.packet(RS_GIFT_GIVE, RS_GiftGive.newBuilder().setChangeMoney(-500)
            .addOperator(ru.dordania.tactics.typeproto.Operator.newBuilder().setId(21).setProfileId(7).setName("Rook"))
            .addItem(ru.dordania.tactics.typeproto.Item.newBuilder().setId(31).setItemTemplateId(300).setCount(2))
            .addItem(ru.dordania.tactics.typeproto.Item.newBuilder().setId(32)).build()));

        GiveMessage message = gateway.give(3, 7, "CODE").toCompletableFuture().get();

        assertEquals("/proto", server.last().path());
        assertEquals(RQ_GIFT_GIVE, server.last().packet().getType());
        // The arguments map to account id 3, profile id 7 and the code, in that order.
        assertEquals(RQ_GiftGive.newBuilder().setAccountId(3).setProfileId(7).setCode("CODE").build(), RQ_GiftGive.parseFrom(server.last().packet().getBody()));
        Operator operator = message.getOperators().get(0);
        assertEquals(List.of(1, 21L, 7L, "Rook"), List.of(message.getOperators().size(), operator.getId(), operator.getProfileId(), operator.getName()));
        List<Item> items = message.getItems();
        // Item count, both ids, and the first item's template and count survive conversion.
        assertEquals(List.of(2, 31L, 300, 2, 32L), List.of(items.size(), items.get(0).getId(), items.get(0).getItemTemplateId(), items.get(0).getCount(), items.get(1).getId()));
        assertEquals(-500, message.getChangeMoney());
    }

    @Test
    void generateCodes() throws Exception {
        server.answer(r -> Reply.packet(RS_GIFT_GENERATE_CODES, RS_GiftGenerateCodes.newBuilder().addCode("A1").addCode("B2").build()));

        assertEquals(List.of("A1", "B2"), gateway.generateCodes(2, "promo").toCompletableFuture().get().getCodes());
        assertEquals(RQ_GIFT_GENERATE_CODES, server.last().packet().getType());
        // The count and the code type are sent as given.
        assertEquals(RQ_GiftGenerateCodes.newBuilder().setCount(2).setType("promo").build(), RQ_GiftGenerateCodes.parseFrom(server.last().packet().getBody()));
    }
}
