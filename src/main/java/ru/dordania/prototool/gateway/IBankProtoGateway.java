/*
 * Declares asynchronous bank operations for a profile: reading the account amount, and running a
 * caller action inside an order where the action receives a Long and returns its own stage.
 */
package ru.dordania.prototool.gateway;

import java.util.concurrent.CompletionStage;
import java.util.function.Function;

import ru.dordania.datapack.domains.bank.OrderType;

public interface IBankProtoGateway {

    CompletionStage<Long> getBankAccountAmount(long profileId);

    <T> CompletionStage<T> createAndProcessOrder(long profileId, long delta, OrderType type, Function<Long, CompletionStage<T>> action);

    <T> CompletionStage<T> createAndProcessOrder(long profileId, long delta, OrderType type, Function<Long, CompletionStage<T>> action, Function<T, Object> log);
}
