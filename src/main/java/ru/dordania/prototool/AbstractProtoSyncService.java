/*
 * Synchronous counterpart of the dispatch services. handleRequest parses the outer Packet and
 * finds the registered response type and ProtoSyncHandler for its type. It runs the handler on the
 * calling thread and returns the encoded reply Packet directly. Failures of the outer and inner
 * parse, and unknown request types, become WarningException thrown to the caller; timings log at
 * warn past one second, else at debug.
 */
package ru.dordania.prototool;

import com.google.common.collect.Maps;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Map;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.mvc.Http;

import ru.dordania.exceptions.WarningException;
import ru.dordania.tactics.baseproto.Packet;

public class AbstractProtoSyncService {

	private static final Logger logger = LoggerFactory.getLogger(AbstractProtoService.class);

	/**
	 * Per-instance table; a second registration for the same request type replaces the first.
	 */
	private final Map<Packet.PacketType, Pair<Packet.PacketType, ProtoSyncHandler>> map = Maps.newHashMap();

	protected void registrationHandler(Packet.PacketType requestType, Packet.PacketType responseType, ProtoSyncHandler handler) {
		this.map.put(requestType, ImmutablePair.of(responseType, handler));
	}

	public byte[] handleRequest(Http.RequestBody body) {
		try {
			long startTimeMs = System.currentTimeMillis();
			Packet request = Packet.parseFrom(body.asBytes().toArray());

			Packet.PacketType requestType = request.getType();
			// Unknown request types throw WarningException, like a packet that fails to parse.
			final Pair<Packet.PacketType, ProtoSyncHandler> pair = this.map.get(requestType);
			if (pair == null) throw new WarningException("Proto handled error", 1);
			final Packet.PacketType responseType = pair.getKey();
			final ProtoSyncHandler protoHandler = pair.getValue();

			try {
				long unlockedByAccountIdTimeMs = System.currentTimeMillis();

				// The response type is passed in only so the handler can label its own debug log
				// of the response; the inner body is parsed in this call, and its failure is
				// caught just below.
				GeneratedMessageV3 response = protoHandler.process0(requestType, responseType, request.getBody());

				long processedTimeMs = System.currentTimeMillis();
				// e.g. start 0, handler call at 50 and return at 1050 give total 1050, above 1000
				// so it logs at warn, with processed 1000.
				long totalDelayMs = processedTimeMs - startTimeMs;
				long processedDelayMs = processedTimeMs - unlockedByAccountIdTimeMs;

				StringBuilder stringBuilder = new StringBuilder(512);
				stringBuilder.append("TIMINGS: total = ").append(totalDelayMs);
				stringBuilder.append("; requestType = ").append(request.getType());
				stringBuilder.append("; processed = ").append(processedDelayMs);

				if (totalDelayMs > 1000) {
					logger.warn(stringBuilder.toString());
				} else if (logger.isDebugEnabled()) {
					logger.debug(stringBuilder.toString());
				}

				Packet.Builder builder = Packet
						.newBuilder()
						.setType(responseType)
						.setBody(response.toByteString());

				return builder.build().toByteArray();

			} catch (InvalidProtocolBufferException e1) {
				throw new WarningException("Proto handled error", 1);
			}
		} catch (InvalidProtocolBufferException e) {
			throw new WarningException("Proto handled error", 1);
		}

	}
}
