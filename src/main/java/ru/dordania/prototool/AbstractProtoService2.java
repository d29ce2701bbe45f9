/*
 * Same dispatch as the other async service, but handlers are registered as suppliers in one static
 * table, and each reply also carries the commands the handler queued. handleRequest parses the
 * outer Packet, gets the pair for its type and calls the supplier to obtain a handler. After the
 * handler's stage completes, it builds the reply Packet from the response body plus every command
 * drained from the handler's queue, and returns its bytes. Timing logs and WarningException
 * failures follow the same pattern.
 */
package ru.dordania.prototool;

import com.google.common.collect.Maps;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.mvc.Http;

import ru.dordania.exceptions.WarningException;
import ru.dordania.prototool.gateway.messages.stc.AbstractCommand;
import ru.dordania.tactics.baseproto.Packet;

public abstract class AbstractProtoService2 {

	private static final Logger logger = LoggerFactory.getLogger(AbstractProtoService2.class);

	/**
	 * Static, so every subclass and instance shares one table; a registration from any subclass is
	 * seen by all, and a repeated request type replaces the earlier entry.
	 */
	private static final Map<Packet.PacketType, Pair<Packet.PacketType, Supplier<ProtoHandler>>> map = Maps.newHashMap();

	protected static void registrationHandler(Packet.PacketType requestType, Packet.PacketType responseType, Supplier<ProtoHandler> handler) {
		map.put(requestType, ImmutablePair.of(responseType, handler));
	}

	public CompletionStage<byte[]> handleRequest(Http.RequestBody body) {
		try {
			long startTimeMs = System.currentTimeMillis();
			Packet request = Packet.parseFrom(body.asBytes().toArray());

			final Pair<Packet.PacketType, Supplier<ProtoHandler>> pair = map.get(request.getType());
			if (pair == null) throw new WarningException("Proto handled error", 1);

			final Packet.PacketType packetType = pair.getKey();
			// The supplier is called once per request, before the async stage; whether requests
			// share a handler, and so its command queue, depends on what it returns.
			final ProtoHandler protoHandler = pair.getValue().get();

			return CompletableFuture.supplyAsync(() -> null).thenCompose(ignored -> {
				try {
					long unlockedByAccountIdTimeMs = System.currentTimeMillis();

					return protoHandler.process0(request.getType(), request.getBody()).thenApply(response -> {
						if (logger.isTraceEnabled()) {
							logger.trace("response " + packetType + "\n" + response.toString());
						}

						Packet.Builder builder = Packet
							.newBuilder()
							.setType(packetType)
							.setBody(((GeneratedMessageV3) response).toByteString());

						// Draining happens only after the handler's stage completes, so commands
						// queued during process go out in FIFO order; a command offered after this
						// loop empties the queue waits in the same handler's queue for a later
						// drain.
						Queue<AbstractCommand> commands = protoHandler.getCommands();
						while (!commands.isEmpty()) {
							AbstractCommand command = commands.poll();

							Packet.ProtoCommand protoCommand = command.toProto();

							if (logger.isTraceEnabled()) {
								logger.trace("response command" + packetType + "\n" + protoCommand.toString());
							}

							builder.addCommand(protoCommand);
						}

						long processedTimeMs = System.currentTimeMillis();

						long totalDelayMs = processedTimeMs - startTimeMs;
						long processedDelayMs = processedTimeMs - unlockedByAccountIdTimeMs;

						StringBuilder stringBuilder = new StringBuilder(512);
						stringBuilder.append("TIMINGS: total = ").append(totalDelayMs);
						stringBuilder.append("; requestType = ").append(request.getType());
						stringBuilder.append("; processed = ").append(processedDelayMs);

						// Same cutoff as elsewhere: over 1000 ms total logs at warn, otherwise at
						// info when enabled; here the total also includes draining and converting
						// the commands.
						if (totalDelayMs > 1000) {
							logger.warn(stringBuilder.toString());
						} else if (logger.isInfoEnabled()) {
							logger.info(stringBuilder.toString());
						}

						return builder.build().toByteArray();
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
