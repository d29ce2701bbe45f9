/*
 * Implements achievement access over the shared proto transport. Each method builds a protobuf
 * request and sends it through sendProto from AbstractProtoGateway, naming both the request and
 * the expected response packet type, then maps the reply. getAll parses the returned bytes into
 * RS_AchievementGetAll and converts them to domain objects, while counterChange discards the
 * reply. Subclasses pass the WSClient and base URL to the constructor.
 */
package ru.dordania.prototool.gateway.impl.proto;

import java.util.Map;
import java.util.concurrent.CompletionStage;

import one.util.streamex.StreamEx;

import play.libs.ws.WSClient;

import ru.dordania.datapack.templates.achievement.CounterType;
import ru.dordania.prototool.gateway.AbstractProtoGateway;
import ru.dordania.prototool.gateway.IAchievementProtoGateway;
import ru.dordania.prototool.gateway.messages.sts.achievement.AchievementGetAllMessage;
import ru.dordania.prototool.gateway.messages.sts.common.AchievementContainer;
import ru.dordania.prototool.util.Transformer;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.contractproto.RQ_AchievementCounterChange;
import ru.dordania.tactics.contractproto.RQ_AchievementGetAll;
import ru.dordania.tactics.contractproto.RS_AchievementGetAll;

public abstract class AbstractAchievementProtoGateway extends AbstractProtoGateway implements IAchievementProtoGateway {
	public AbstractAchievementProtoGateway(WSClient wsClient, String url) {
		// Appends /proto to the base URL, so the parent receives the proto endpoint path rather
		// than the bare base URL.
		super(wsClient, url + "/proto");
	}

	@Override
	public CompletionStage<AchievementGetAllMessage> getAll(long profileId) {
		RQ_AchievementGetAll request = RQ_AchievementGetAll.newBuilder()
				.setProfileId(profileId)
				.build();

		return sendProto(
				Packet.PacketType.RQ_ACHIEVEMENT_GET_ALL,
				Packet.PacketType.RS_ACHIEVEMENT_GET_ALL,
				request,
				false
		).thenApply(bytes -> parse(() -> RS_AchievementGetAll.parseFrom(bytes)))
		.thenApply(message -> new AchievementGetAllMessage(
				StreamEx.of(message.getContainerList())
				.map(container -> new AchievementContainer(
						Transformer.fromProto(container.getAchievement()),
						StreamEx.of(container.getCounterList())
						.map(Transformer::fromProto)
						.toList())
						)
				.toList())
				);
	}

	@Override
	public CompletionStage<Void> counterChange(long profileId, Map<CounterType, Integer> counters) {
		RQ_AchievementCounterChange request = RQ_AchievementCounterChange.newBuilder()
				.setProfileId(profileId)
				.putAllCounter(StreamEx.of(counters.entrySet())
						.toMap(entry -> entry.getKey().getId(), Map.Entry::getValue))
				.build();

		return sendProto(
				Packet.PacketType.RQ_ACHIEVEMENT_COUNTER_CHANGE,
				Packet.PacketType.RS_ACHIEVEMENT_COUNTER_CHANGE,
				request,
				false
		).thenApply(message -> null);
	}
}
