/*
 * Sends shop requests to a remote service whose endpoint is the service URL with "/proto"
 * appended, and turns the replies into domain messages. Every public method follows the same path:
 * it builds a protobuf request from its arguments, passes it to an inherited send helper with the
 * request and expected response packet types, parses the returned bytes into the matching response
 * message, and maps that to a domain message or container. Some methods call sendProto, which
 * yields the body bytes directly. Others call sendProtoGetResponse, whose result exposes the bytes
 * through getBody(). Every call passes false as the last argument. The class declares no fields,
 * and the client and endpoint are handed to the parent.
 */
package ru.dordania.prototool.gateway.impl.proto;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionStage;

import one.util.streamex.StreamEx;

import play.libs.ws.WSClient;

import ru.dordania.datapack.domains.profile.Profile;
import ru.dordania.datapack.domains.shop.ShopType;
import ru.dordania.prototool.gateway.AbstractProtoGateway;
import ru.dordania.prototool.gateway.IShopProtoGateway;
import ru.dordania.prototool.gateway.messages.sts.common.ShopContainer;
import ru.dordania.prototool.gateway.messages.sts.common.ShopOperatorContainer;
import ru.dordania.prototool.gateway.messages.sts.item.EquipmentMessage;
import ru.dordania.prototool.gateway.messages.sts.shop.BuyMessage;
import ru.dordania.prototool.gateway.messages.sts.shop.BuyOperatorMessage;
import ru.dordania.prototool.gateway.messages.sts.shop.GetOperatorsOnSaleMessage;
import ru.dordania.prototool.gateway.messages.sts.shop.PriceListMessage;
import ru.dordania.prototool.gateway.messages.sts.shop.SellMessage;
import ru.dordania.prototool.util.Transformer;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.shopproto.RQ_ShopBuy;
import ru.dordania.tactics.shopproto.RQ_ShopBuyOperator;
import ru.dordania.tactics.shopproto.RQ_ShopGetOperatorsOnSale;
import ru.dordania.tactics.shopproto.RQ_ShopPriceList;
import ru.dordania.tactics.shopproto.RQ_ShopRefreshSpecial;
import ru.dordania.tactics.shopproto.RQ_ShopSell;
import ru.dordania.tactics.shopproto.RS_ShopBuy;
import ru.dordania.tactics.shopproto.RS_ShopBuyOperator;
import ru.dordania.tactics.shopproto.RS_ShopGetOperatorsOnSale;
import ru.dordania.tactics.shopproto.RS_ShopPriceList;
import ru.dordania.tactics.shopproto.RS_ShopRefreshSpecial;
import ru.dordania.tactics.shopproto.RS_ShopSell;

public abstract class AbstractShopProtoGateway extends AbstractProtoGateway implements IShopProtoGateway {

    /**
     * The suffix is concatenated exactly as given, so a base URL "X" becomes "X/proto", and a base
     * that already ends in a slash produces a double slash.
     */
    public AbstractShopProtoGateway(WSClient wsClient, String serviceUrl) {
        super(wsClient, serviceUrl + "/proto");
    }

    @Override
    public CompletionStage<PriceListMessage> priceList(Profile profile) {
        // The price list request carries only the profile, converted to its protobuf form by
        // Transformer.
        RQ_ShopPriceList r = RQ_ShopPriceList.newBuilder()
                .setProfile(Transformer.toProto(profile))
                .build();

        // Both the common and the special position lists become ShopContainer entries of template
        // id, price and the buy-one flag, in reply order, and an empty list in the reply gives an
        // empty list here. The refresh interval is copied through, and the first two
        // PriceListMessage arguments are always null on this path.
        return sendProto(Packet.PacketType.RQ_SHOP_PRICE_LIST, Packet.PacketType.RS_SHOP_PRICE_LIST, r, false)
                .thenApply(b -> parse(() -> RS_ShopPriceList.parseFrom(b)))
                .thenApply(
                        priceList -> new PriceListMessage(
                                null,
                                null,
                                priceList.getRefreshInterval(),
                                StreamEx.of(priceList.getCommonList())
                                        .map(position ->
                                                new ShopContainer(
                                                        position.getTemplateId(),
                                                        position.getPrice(),
                                                        position.getBuyOne()
                                                )).toList(),
                                StreamEx.of(priceList.getSpecialList())
                                        .map(position ->
                                                new ShopContainer(
                                                        position.getTemplateId(),
                                                        position.getPrice(),
                                                        position.getBuyOne()
                                                )).toList()
                        )
                );
    }

    @Override
    public CompletionStage<BuyMessage> buy(long accountId, long profileId, ShopType shopType, int itemTemplateId,
                                           int count) {
        // The domain ShopType is mapped to the protobuf ShopType by constant name through valueOf,
        // so both enums must declare matching names. A domain constant with no protobuf
        // counterpart makes valueOf throw IllegalArgumentException here, synchronously, before
        // anything is sent.
        RQ_ShopBuy r = RQ_ShopBuy.newBuilder()
                .setAccountId(accountId)
                .setProfileId(profileId)
                .setItemTemplateId(itemTemplateId)
                .setShopType(ru.dordania.tactics.typeproto.ShopType.valueOf(shopType.name()))
                .setCount(count)
                .build();
        // The result pairs the cash change with the reply's items, each converted back to the
        // domain type through Transformer.
        return sendProtoGetResponse(Packet.PacketType.RQ_SHOP_BUY, Packet.PacketType.RS_SHOP_BUY, r, false)
                .thenApply(bodyWithPacket -> parse(() -> RS_ShopBuy.parseFrom(bodyWithPacket.getBody())))
                .thenApply(
                        rs -> new BuyMessage(
                                rs.getChangeCash(),
                                StreamEx.of(rs.getItemList())
                                        .map(Transformer::fromProto)
                                        .toList()
                        ));
    }

    @Override
    public CompletionStage<SellMessage> sell(long accountId, long profileId, List<Long> items) {
        // All ids in items are copied into the request in list order, and an empty list sends a
        // sell request with no item ids.
        RQ_ShopSell r = RQ_ShopSell.newBuilder()
                .setAccountId(accountId)
                .setProfileId(profileId)
                .addAllItemId(items)
                .build();
        // Parsing and conversion happen in a single stage. The reply's equipment changes, a map
        // keyed by Long, go through Transformer to become EquipmentMessage values before they are
        // paired with the cash change.
        return sendProtoGetResponse(Packet.PacketType.RQ_SHOP_SELL, Packet.PacketType.RS_SHOP_SELL, r, false)
                .thenApply(bodyWithPacket -> {
                    RS_ShopSell rs = parse(() -> RS_ShopSell.parseFrom(bodyWithPacket.getBody()));

                    Map<Long, EquipmentMessage> changeEquipment = Transformer.convertEquipmentMapToEquipmentMessageMap(
                            rs.getChangeEquipmentMap());

                    return new SellMessage(rs.getChangeCash(), changeEquipment);
                });
    }

    @Override
    public CompletionStage<GetOperatorsOnSaleMessage> getOperatorsOnSale(Profile profile, boolean refreshWithScores) {
        // The refreshWithScores flag is passed through unchanged alongside the converted profile.
        RQ_ShopGetOperatorsOnSale request = RQ_ShopGetOperatorsOnSale.newBuilder()
                .setProfile(Transformer.toProto(profile))
                .setRefreshWithScores(refreshWithScores)
                .build();
        // Each offered operator becomes a ShopOperatorContainer holding the converted operator,
        // its price and its converted item list. The reply's refresh interval is the second
        // GetOperatorsOnSaleMessage argument.
        return sendProtoGetResponse(Packet.PacketType.RQ_SHOP_GET_OPERATORS_ONSALE,
                Packet.PacketType.RS_SHOP_GET_OPERATORS_ONSALE, request, false)
                .thenApply(bodyWithPacket -> parse(() -> RS_ShopGetOperatorsOnSale.parseFrom(bodyWithPacket.getBody())))
                .thenApply(rs -> new GetOperatorsOnSaleMessage(
                        StreamEx.of(rs.getShopOperatorList())
                                .map(shopOperator ->
                                        new ShopOperatorContainer(
                                                Transformer.fromProto(shopOperator.getOperator()),
                                                shopOperator.getPrice(),
                                                StreamEx.of(shopOperator.getItemList())
                                                        .map(Transformer::fromProto)
                                                        .toList()
                                        )
                                ).toList(),
                        rs.getRefreshInterval()));
    }

    @Override
    public CompletionStage<BuyOperatorMessage> buyOperator(Profile profile, long operatorId) {
        // The request names only the profile and the operator id, and the reply supplies the
        // converted operator and the cash change.
        RQ_ShopBuyOperator request = RQ_ShopBuyOperator.newBuilder()
                .setProfile(Transformer.toProto(profile))
                .setOperatorId(operatorId)
                .build();

        return sendProto(Packet.PacketType.RQ_SHOP_BUY_OPERATOR, Packet.PacketType.RS_SHOP_BUY_OPERATOR,
                request, false)
                .thenApply(b -> parse(() -> RS_ShopBuyOperator.parseFrom(b)))
                .thenApply(rs -> new BuyOperatorMessage(
                        Transformer.fromProto(rs.getOperator()),
                        rs.getChangeCash()
                ));
    }

    @Override
    public CompletionStage<Void> refreshSpecial(long profileId) {
        RQ_ShopRefreshSpecial request = RQ_ShopRefreshSpecial.newBuilder()
                .setProfileId(profileId)
                .build();

        // The reply is still parsed before the stage completes. Mapping to null only discards its
        // content, so callers learn just that the exchange finished.
        return sendProto(
                Packet.PacketType.RQ_SHOP_REFRESH_SPECIAL,
                Packet.PacketType.RS_SHOP_REFRESH_SPECIAL,
                request, false)
                .thenApply(b -> parse(() -> RS_ShopRefreshSpecial.parseFrom(b)))
                .thenApply(rs -> null);
    }
}
