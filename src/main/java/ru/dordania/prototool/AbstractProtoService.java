/*
 * Dispatches a raw request body to a handler chosen by its packet type and returns the encoded
 * reply packet asynchronously. Subclasses call registrationHandler to map each request type to a
 * response type and a ProtoHandler. handleRequest parses the outer Packet, looks up that pair and
 * hands the inner body to the handler. It then wraps the handler's message in a new Packet
 * carrying the registered response type. Failures surface as WarningException, and each completed
 * request logs its timings.
 */
package ru.dordania.prototool;

import com.google.common.collect.Maps;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.mvc.Http;

import ru.dordania.exceptions.WarningException;
import ru.dordania.tactics.baseproto.Packet;

public abstract class AbstractProtoService {

	private static final Logger logger = LoggerFactory.getLogger(AbstractProtoService.class);

	/**
	 * Per-instance table from request type to its response type and handler; registering a request
	 * type again replaces the earlier pair.
	 */
	private final Map<Packet.PacketType, Pair<Packet.PacketType, ProtoHandler>> map = Maps.newHashMap();

	protected void registrationHandler(Packet.PacketType requestType, Packet.PacketType responseType, ProtoHandler handler) {
		this.map.put(requestType, ImmutablePair.of(responseType, handler));
	}

	public CompletionStage<byte[]> handleRequest(Http.RequestBody body) {
		try {
			long startTimeMs = System.currentTimeMillis();
			Packet request = Packet.parseFrom(body.asBytes().toArray());

			// An unregistered request type throws WarningException, like a packet that fails to parse.
			final Pair<Packet.PacketType, ProtoHandler> pair = this.map.get(request.getType());
			if (pair == null) throw new WarningException("Proto handled error", 1);
			final ProtoHandler protoHandler = pair.getValue();

			// The handler runs in a stage chained after an empty async task, so an inner-body
			// parse failure inside process0 fails the returned stage, wrapped in
			// CompletionException, instead of throwing straight to the caller as an outer parse
			// failure does.
			return CompletableFuture.supplyAsync(() -> null).thenCompose(ignored -> {
				try {
					long unlockedByAccountIdTimeMs = System.currentTimeMillis();

					return protoHandler.process0(request.getType(), request.getBody()).thenApply(response -> {
						if (logger.isTraceEnabled()) {
							logger.trace("response " + pair.getKey() + "\n" + response.toString());
						}

						long processedTimeMs = System.currentTimeMillis();

						// Total counts from before the outer parse, processed only from the
						// handler call; e.g. start 1000, handler call at 1200 and done at 2300
						// give total 1300, which is over 1000, so it logs at warn with processed
						// 1100.
						long totalDelayMs = processedTimeMs - startTimeMs;
						long processedDelayMs = processedTimeMs - unlockedByAccountIdTimeMs;

						StringBuilder stringBuilder = new StringBuilder(512);
						stringBuilder.append("TIMINGS: total = ").append(totalDelayMs);
						stringBuilder.append("; requestType = ").append(request.getType());
						stringBuilder.append("; processed = ").append(processedDelayMs);

						if (totalDelayMs > 1000) {
							logger.warn(stringBuilder.toString());
						} else if (logger.isInfoEnabled()) {
							logger.info(stringBuilder.toString());
						}

						return Packet
								.newBuilder()
								.setType(pair.getKey())
								.setBody(((GeneratedMessageV3) response).toByteString())
								.build().toByteArray();
					});
				} catch (InvalidProtocolBufferException e1) {
					throw new WarningException("Proto handled error", 1);
				}
			});
		} catch (InvalidProtocolBufferException e) {
			throw new WarningException("Proto handled error", 1);
		}

	}
}
