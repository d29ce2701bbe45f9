/*
 * Implements bank access over the proto transport and wraps a caller action in an order lifecycle.
 * createAndProcessOrder first creates an order and hands its id to the action. It then either
 * confirms the order with a JSON log of the result, or fails the order and rethrows. The returned
 * stage therefore completes only after the confirm or fail request has finished.
 */
package ru.dordania.prototool.gateway.impl.proto;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.CompletionStage;
import java.util.function.Function;

import play.libs.ws.WSClient;

import ru.dordania.datapack.domains.bank.OrderType;
import ru.dordania.exceptions.ErrorException;
import ru.dordania.prototool.gateway.AbstractProtoGateway;
import ru.dordania.prototool.gateway.IBankProtoGateway;
import ru.dordania.tactics.bankproto.RQ_ConfirmOrder;
import ru.dordania.tactics.bankproto.RQ_CreateOrder;
import ru.dordania.tactics.bankproto.RQ_FailOrder;
import ru.dordania.tactics.bankproto.RQ_GetBankAccount;
import ru.dordania.tactics.bankproto.RS_ConfirmOrder;
import ru.dordania.tactics.bankproto.RS_CreateOrder;
import ru.dordania.tactics.bankproto.RS_FailOrder;
import ru.dordania.tactics.bankproto.RS_GetBankAccount;
import ru.dordania.tactics.baseproto.Packet;

public abstract class AbstractBankProtoGateway extends AbstractProtoGateway implements IBankProtoGateway {
	/**
	 * Shared Gson that serializes the log value for confirmation; a null log value is written as
	 * the JSON text null.
	 */
	public static final Gson gson = new GsonBuilder().create();

	public AbstractBankProtoGateway(WSClient wsClient, String url) {
		// Appends /proto to the base URL passed to the parent.
		super(wsClient, url + "/proto");
	}

	@Override
	public CompletionStage<Long> getBankAccountAmount(long profileId) {
		RQ_GetBankAccount req = RQ_GetBankAccount.newBuilder()
				.setProfileId(profileId)
				.build();
		// sendProtoGetResponse yields a packet, and its body is parsed here, unlike the byte
		// result of sendProto used by the achievement gateway.
		return sendProtoGetResponse(
				Packet.PacketType.RQ_GET_BANK_ACCOUNT,
				Packet.PacketType.RS_GET_BANK_ACCOUNT,
				req,
				false
		).thenApply(packet -> parse(() -> RS_GetBankAccount.parseFrom(packet.getBody())))
		.thenApply(RS_GetBankAccount::getAmount);
	}

	@Override
	public <T> CompletionStage<T> createAndProcessOrder(long profileId, long delta, OrderType type, Function<Long, CompletionStage<T>> action) {
		// The default log function ignores the result, so the confirmation log carries nothing
		// derived from it.
		return this.createAndProcessOrder(profileId, delta, type, action, result -> "");
	}

	@Override
	public <T> CompletionStage<T> createAndProcessOrder(long profileId, long delta, OrderType type, Function<Long, CompletionStage<T>> action, Function<T, Object> log) {
		RQ_CreateOrder req = RQ_CreateOrder.newBuilder()
				.setProfileId(profileId)
				.setDelta(delta)
				.setOrderType(type.ordinal())
				.build();
		return sendProtoGetResponse(
				Packet.PacketType.RQ_CREATE_ORDER,
				Packet.PacketType.RS_CREATE_ORDER,
				req,
				false
		).thenApply(packet -> parse(() -> RS_CreateOrder.parseFrom(packet.getBody())))
		.thenCompose(response -> {
			long orderId = response.getOrderId();
			// handle sees both outcomes of the stage returned by the action, so a completed action
			// leads to either a confirm or a fail request for this order id.
			return action.apply(orderId)
					.handle((result, e) -> {
						if (e != null) {
							RQ_FailOrder reqFail = RQ_FailOrder.newBuilder()
									.setOrderId(orderId)
									.build();
							// On failure the order is failed first, and only then is the stage
							// failed with an ErrorException wrapping the original cause; if the
							// fail request itself errors, that error propagates instead.
							return sendProtoGetResponse(
									Packet.PacketType.RQ_FAIL_ORDER,
									Packet.PacketType.RS_FAIL_ORDER,
									reqFail,
									false
							).thenApply(packet -> parse(() -> RS_FailOrder.parseFrom(packet.getBody())))
							.<T>thenApply(response2 -> {
								throw new ErrorException("Error handle action for order " + orderId, e);
							});
						}

						// The log is built only from a successful result and sent with the
						// confirmation.
						String logString = gson.toJson(log.apply(result));

						RQ_ConfirmOrder reqConfirm = RQ_ConfirmOrder.newBuilder()
								.setOrderId(orderId)
								.setLog(logString)
								.build();
						return sendProtoGetResponse(
								Packet.PacketType.RQ_CONFIRM_ORDER,
								Packet.PacketType.RS_CONFIRM_ORDER,
								reqConfirm,
								false
						).thenApply(packet -> parse(() -> RS_ConfirmOrder.parseFrom(packet.getBody())))
						.thenApply(response3 -> result);
					})
					.thenCompose(t -> t);
		});
	}
}
