/*
 * Wraps four item-service HTTP endpoints as asynchronous calls. Each method builds a request for a
 * fixed path through the inherited getRequest helper and attaches its numeric arguments as query
 * parameters. It then issues a GET and maps the response body with GsonUtil into the message type
 * for that endpoint. The class keeps no state of its own: the base URL and WSClient go to the
 * parent constructor.
 */
package ru.dordania.prototool.gateway.impl;

import java.util.concurrent.CompletionStage;

import play.libs.ws.WSClient;

import ru.dordania.prototool.gateway.AbstractHttpGateway;
import ru.dordania.prototool.gateway.IItemServiceGateway;
import ru.dordania.prototool.gateway.messages.sts.item.AddMessage;
import ru.dordania.prototool.gateway.messages.sts.item.EquipmentMessage;
import ru.dordania.prototool.gateway.messages.sts.item.ItemMessage;
import ru.dordania.prototool.gateway.messages.sts.item.RemoveMessage;
import ru.dordania.prototool.util.GsonUtil;

public abstract class AbstractItemServiceGateway extends AbstractHttpGateway implements IItemServiceGateway {

    /**
     * The url and client are only forwarded to AbstractHttpGateway, whose getRequest builds every
     * request below.
     */
    public AbstractItemServiceGateway(String url, WSClient wsClient) {
        super(url, wsClient);
    }

    @Override
    public CompletionStage<EquipmentMessage> getEquipment(long profileId, long operatorId) {
        // Every request in this class passes true as the second getRequest argument, and ids are
        // sent as decimal text, so profileId 42 becomes "42".
        return getRequest("/itemservice/sts/1.0/items/equipment", true)
                .addQueryParameter("profileId", String.valueOf(profileId))
                .addQueryParameter("operatorId", String.valueOf(operatorId))
                .get(
                        response -> GsonUtil.fromJson(response.getBody(), EquipmentMessage.class));
    }

    @Override
    public CompletionStage<AddMessage> addItem(long profileId, int itemTemplateId) {
        // Parsing happens in the completion callback, so the returned stage carries the AddMessage
        // rather than the raw response.
        return getRequest("/itemservice/sts/1.0/items/add", true)
                .addQueryParameter("itemTemplateId", String.valueOf(itemTemplateId))
                .addQueryParameter("profileId", String.valueOf(profileId))
                .get(
                        response -> GsonUtil.fromJson(response.getBody(), AddMessage.class));
    }

    @Override
    public CompletionStage<RemoveMessage> removeItem(long profileId, int itemId) {
        // Removal goes through a GET like the reads, with both the item and the profile sent as
        // query parameters.
        return getRequest("/itemservice/sts/1.0/items/removeItem", true)
                .addQueryParameter("itemId", String.valueOf(itemId))
                .addQueryParameter("profileId", String.valueOf(profileId))
                .get(
                        response -> GsonUtil.fromJson(response.getBody(), RemoveMessage.class));
    }

    @Override
    public CompletionStage<ItemMessage> getItemFromInventory(long profileId, int itemId) {
        return getRequest("/itemservice/sts/1.0/items/getItemFromInventory", true)
                .addQueryParameter("itemId", String.valueOf(itemId))
                .addQueryParameter("profileId", String.valueOf(profileId))
                .get(
                        response -> GsonUtil.fromJson(response.getBody(), ItemMessage.class));
    }
}
