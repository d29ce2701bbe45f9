/*
 * Gift operations are sent to a remote service as protobuf packets: redeeming a code for an
 * account and profile, and generating a batch of new codes. Unlike the contract methods, both
 * calls go through sendProtoGetResponse, which yields a whole packet, and only its body is parsed.
 * The parsed response is then repacked into a message object for the caller.
 */
package ru.dordania.prototool.gateway.impl.proto;

import com.google.common.collect.Lists;

import java.util.concurrent.CompletionStage;

import one.util.streamex.StreamEx;

import play.libs.ws.WSClient;

import ru.dordania.prototool.gateway.AbstractProtoGateway;
import ru.dordania.prototool.gateway.IGiftProtoGateway;
import ru.dordania.prototool.gateway.messages.sts.gift.GenerateCodesMessage;
import ru.dordania.prototool.gateway.messages.sts.gift.GiveMessage;
import ru.dordania.prototool.util.Transformer;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.giftproto.RQ_GiftGenerateCodes;
import ru.dordania.tactics.giftproto.RQ_GiftGive;
import ru.dordania.tactics.giftproto.RS_GiftGenerateCodes;
import ru.dordania.tactics.giftproto.RS_GiftGive;

public abstract class AbstractGiftProtoGateway extends AbstractProtoGateway implements IGiftProtoGateway {
    public AbstractGiftProtoGateway(WSClient wsClient, String url) {
        // As in the contract gateway, "/proto" is appended to the given url before it reaches the
        // base class.
        super(wsClient, url + "/proto");
    }

    @Override
    public CompletionStage<GiveMessage> give(long accountId, long profileId, String code) {
        RQ_GiftGive request = RQ_GiftGive.newBuilder()
                .setAccountId(accountId)
                .setProfileId(profileId)
                .setCode(code)
                .build();

        return sendProtoGetResponse(Packet.PacketType.RQ_GIFT_GIVE, Packet.PacketType.RS_GIFT_GIVE, request, false)
                .thenApply(packet -> parse(() -> RS_GiftGive.parseFrom(packet.getBody())))
                .thenApply(message -> new GiveMessage(
                        StreamEx.of(message.getOperatorList()).map(Transformer::fromProto).toList(),
                        StreamEx.of(message.getItemList()).map(Transformer::fromProto).toList(),
                        message.getChangeMoney()
                ));
    }

    @Override
    public CompletionStage<GenerateCodesMessage> generateCodes(int count, String type) {
        // count and type go into the request exactly as given; no range or value check happens
        // here.
        RQ_GiftGenerateCodes request = RQ_GiftGenerateCodes.newBuilder()
                .setCount(count)
                .setType(type)
                .build();

        return sendProtoGetResponse(Packet.PacketType.RQ_GIFT_GENERATE_CODES, Packet.PacketType.RS_GIFT_GENERATE_CODES, request, false)
                .thenApply(packet -> parse(() -> RS_GiftGenerateCodes.parseFrom(packet.getBody())))
                .thenApply(message -> new GenerateCodesMessage(
                        Lists.newArrayList(message.getCodeList())
                ));
    }
}
