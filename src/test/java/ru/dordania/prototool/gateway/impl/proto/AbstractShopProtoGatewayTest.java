/*
 * Checks the shop gateway against a local server that answers with prepared protobuf replies.
 * After each call, the server's sent helper parses the last request with the given parser so that
 * the test can compare it with the expected message. The tests cover price lists, buying and
 * selling items, operators on sale and refreshing the special shop. Domain profiles converted from
 * PROFILE with Transformer.fromProto must be sent back equal to PROFILE.
 */
package ru.dordania.prototool.gateway.impl.proto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static ru.dordania.tactics.baseproto.Packet.PacketType.*;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.dordania.datapack.domains.shop.ShopType;
import ru.dordania.prototool.gateway.LocalServer;
import ru.dordania.prototool.gateway.messages.sts.common.ShopContainer;
import ru.dordania.prototool.util.Transformer;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.shopproto.*;
import ru.dordania.tactics.typeproto.*;

class AbstractShopProtoGatewayTest {
    /**
     * Used on both sides: converted to the domain type for the calls, and expected unchanged in
     * the requests.
     */
    static final Profile PROFILE = Profile.newBuilder().setId(2).setAccountId(1).setNickname("Bob").setAvatar("a").setCash(500).build();
    static LocalServer server;
    static AbstractShopProtoGateway gateway;

    @BeforeAll
    static void start() throws Exception {
        server = LocalServer.start();
        // Subclassed only to give getToken a fixed value.
        gateway = new AbstractShopProtoGateway(LocalServer.wsClient(), server.url()) {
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
     * Reduces a shop entry to template id, price and buy-one flag so whole lists can be compared.
     */
    static List<Object> row(ShopContainer c) {
        return List.of(c.getTemplateId(), c.getPrice(), c.isBuyOne());
    }

    @Test
    void priceListGivesBothPositionListsInOrder() throws Exception {
        // One Position builder is shared, and each add takes a copy of its state at that moment.
        // Values therefore carry over, so the third entry sets buyOne false explicitly to undo the
        // true left by the second.
        var position = RS_ShopPriceList.Position.newBuilder();
        var m = server.call(RS_SHOP_PRICE_LIST, RS_ShopPriceList.newBuilder().setRefreshInterval(3600).addCommon(position.setTemplateId(1).setPrice(10))
            .addCommon(position.setTemplateId(2).setPrice(20).setBuyOne(true)).addSpecial(position.setTemplateId(3).setPrice(30).setBuyOne(false)).build(),
            () -> gateway.priceList(Transformer.fromProto(PROFILE)));

        assertEquals(PROFILE, server.sent(RQ_SHOP_PRICE_LIST, RQ_ShopPriceList.parser()).getProfile());
        assertEquals(3600, m.getRefreshInterval());
        // Common entries keep reply order; the first never sets buyOne and reads as false.
        assertEquals(List.of(List.of(1, 10L, false), List.of(2, 20L, true)), m.getCommonList().stream().map(c -> row(c)).toList());
        assertEquals(List.of(List.of(3, 30L, false)), m.getSpecialList().stream().map(c -> row(c)).toList());
    }

    @Test
    void buyAndSellSendTheirRequestsAndReadCashItemsAndEquipment() throws Exception {
        var bought = server.call(RS_SHOP_BUY, RS_ShopBuy.newBuilder().setChangeCash(-50).addItem(Item.newBuilder().setId(7).setItemTemplateId(70))
            .addItem(Item.newBuilder().setId(8)).build(), () -> gateway.buy(1, 2, ShopType.SPECIAL, 70, 4));

        // The domain ShopType.SPECIAL is sent as the protobuf SPECIAL value, and the count 4 is
        // sent as given.
        assertEquals(RQ_ShopBuy.newBuilder().setAccountId(1).setProfileId(2).setItemTemplateId(70).setShopType(ru.dordania.tactics.typeproto.ShopType.SPECIAL)
            .setCount(4).build(), server.sent(RQ_SHOP_BUY, RQ_ShopBuy.parser()));
        // The reply's change cash is read through getChangePrice.
        assertEquals(-50, bought.getChangePrice());
        assertEquals(List.of(7L, 8L), bought.getItemList().stream().map(item -> item.getId()).toList());
        assertEquals(70, bought.getItemList().get(0).getItemTemplateId());

        var sold = server.call(RS_SHOP_SELL, RS_ShopSell.newBuilder().setChangeCash(25).putChangeEquipment(11L, Equipment.newBuilder()
            .setStatInfo(StatInfo.newBuilder().setHp(100).setArmor(7).setCurrentHp(60))
            .addEquipmentItem(EquipmentItem.newBuilder().setSlot(2).setDefaultItem(Item.newBuilder().setId(9))).build()).build(),
            () -> gateway.sell(1, 2, List.of(7L, 8L)));

        assertEquals(RQ_ShopSell.newBuilder().setAccountId(1).setProfileId(2).addItemId(7).addItemId(8).build(), server.sent(RQ_SHOP_SELL, RQ_ShopSell.parser()));
        // For a sale, the reply's change cash is read through getPrice.
        assertEquals(25, sold.getPrice());
        // Changed equipment stays keyed by the reply map's key 11.
        var equipment = sold.getChangeEquipment().get(11L);
        assertEquals(List.of(100, 7, 60), List.of(equipment.getHp(), equipment.getArmor(), equipment.getCurrentHp()));
        // Equipment items are looked up by their slot, here 2; with a single item this could not
        // be a list position.
        assertEquals(9, equipment.getEquipment().get(2).getDefaultItem().getId());
    }

    @Test
    void operatorsOnSaleBuyOperatorAndRefreshSpecial() throws Exception {
        var onSale = server.call(RS_SHOP_GET_OPERATORS_ONSALE, RS_ShopGetOperatorsOnSale.newBuilder().setRefreshInterval(600)
            .addShopOperator(RS_ShopGetOperatorsOnSale.ShopOperator.newBuilder().setOperator(Operator.newBuilder().setId(11).setName("Ivan"))
                .setPrice(300).addItem(Item.newBuilder().setId(7))).build(), () -> gateway.getOperatorsOnSale(Transformer.fromProto(PROFILE), true));

        // The true argument is sent as the refreshWithScores flag.
        assertEquals(RQ_ShopGetOperatorsOnSale.newBuilder().setProfile(PROFILE).setRefreshWithScores(true).build(),
            server.sent(RQ_SHOP_GET_OPERATORS_ONSALE, RQ_ShopGetOperatorsOnSale.parser()));
        var offer = onSale.getOperators().get(0);
        assertEquals(List.of(600L, 11L, "Ivan", 300L, 7L), List.of(onSale.getRefreshInterval(), offer.getOperator().getId(), offer.getOperator().getName(),
            offer.getPrice(), offer.getItems().get(0).getId()));

        var bought = server.call(RS_SHOP_BUY_OPERATOR, RS_ShopBuyOperator.newBuilder().setOperator(Operator.newBuilder().setId(11)).setChangeCash(-300).build(),
            () -> gateway.buyOperator(Transformer.fromProto(PROFILE), 11));

        assertEquals(RQ_ShopBuyOperator.newBuilder().setProfile(PROFILE).setOperatorId(11).build(), server.sent(RQ_SHOP_BUY_OPERATOR, RQ_ShopBuyOperator.parser()));
        assertEquals(List.of(11L, -300L), List.of(bought.getOperator().getId(), bought.getChangeCash()));

        // refreshSpecial completes with null, and only the profile id is sent.
        assertNull(server.call(RS_SHOP_REFRESH_SPECIAL, RS_ShopRefreshSpecial.getDefaultInstance(), () -> gateway.refreshSpecial(2)));
        assertEquals(2, server.sent(RQ_SHOP_REFRESH_SPECIAL, RQ_ShopRefreshSpecial.parser()).getProfileId());
    }
}
