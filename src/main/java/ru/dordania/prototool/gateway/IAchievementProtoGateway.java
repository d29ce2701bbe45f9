/*
 * Declares asynchronous achievement access for a profile: reading all achievement state and
 * pushing counter changes keyed by CounterType with Integer values.
 */
package ru.dordania.prototool.gateway;

import java.util.Map;
import java.util.concurrent.CompletionStage;

import ru.dordania.datapack.templates.achievement.CounterType;
import ru.dordania.prototool.gateway.messages.sts.achievement.AchievementGetAllMessage;

public interface IAchievementProtoGateway {
	CompletionStage<AchievementGetAllMessage> getAll(long profileId);

	CompletionStage<Void> counterChange(long profileId, Map<CounterType, Integer> counters);
}
