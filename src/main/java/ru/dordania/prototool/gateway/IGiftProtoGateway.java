/*
 * Declares asynchronous gift-code operations: redeeming a code for a user's profile and generating
 * a batch of codes of one type.
 */
package ru.dordania.prototool.gateway;

import java.util.concurrent.CompletionStage;

import ru.dordania.prototool.gateway.messages.sts.gift.GenerateCodesMessage;
import ru.dordania.prototool.gateway.messages.sts.gift.GiveMessage;

public interface IGiftProtoGateway {

	CompletionStage<GiveMessage> give(long userId, long profileId, String code);

	CompletionStage<GenerateCodesMessage> generateCodes(int count, String type);
}
