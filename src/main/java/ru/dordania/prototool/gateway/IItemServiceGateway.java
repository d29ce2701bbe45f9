/*
 * Declares asynchronous item calls scoped to a profile id, each returning a CompletionStage that
 * completes with a reply message rather than blocking.
 */
package ru.dordania.prototool.gateway;

import java.util.concurrent.CompletionStage;

import ru.dordania.prototool.gateway.messages.sts.item.AddMessage;
import ru.dordania.prototool.gateway.messages.sts.item.EquipmentMessage;
import ru.dordania.prototool.gateway.messages.sts.item.ItemMessage;
import ru.dordania.prototool.gateway.messages.sts.item.RemoveMessage;

public interface IItemServiceGateway {

    CompletionStage<EquipmentMessage> getEquipment(long profileId, long operatorId);

    /**
     * Takes a template id, whereas removal and inventory lookup take an item id.
     */
    CompletionStage<AddMessage> addItem(long profileId, int itemTemplateId);

    CompletionStage<RemoveMessage> removeItem(long profileId, int itemId);

    CompletionStage<ItemMessage> getItemFromInventory(long profileId, int itemId);
}
