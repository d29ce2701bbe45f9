/*
 * Synchronous base handler. process0 decodes the inner body with the parser taken once at
 * construction, passes it with a builder from the supplier to process, and returns the message
 * process builds. Both request and response are written to the "proto" logger at debug level.
 */
package ru.dordania.prototool;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.dordania.tactics.baseproto.Packet;

public abstract class ProtoSyncHandler<T, U extends AbstractMessage.Builder<U>, V extends GeneratedMessageV3> {

	private static final Logger logger = LoggerFactory.getLogger("proto");

	private Parser<T> requestParser;
	private Supplier<U> responseBuilder;

	public ProtoSyncHandler(Supplier<Parser<T>> requestParser, Supplier<U> responseBuilder) {
		this.requestParser = requestParser.get();
		this.responseBuilder = responseBuilder;
	}

	/**
	 * Throws InvalidProtocolBufferException for a malformed body, which process0 passes up to its
	 * caller.
	 */
	private T parse(ByteString body) throws InvalidProtocolBufferException {
		return requestParser.parseFrom(body);
	}

	protected V process0(Packet.PacketType requestType, Packet.PacketType responseType, ByteString body) throws InvalidProtocolBufferException {
		T request = parse(body);

		if (logger.isDebugEnabled()) {
			logger.debug("request " + requestType + "\n" + request.toString());
		}

		// The builder supplier is called on every request, so calls share a builder only if the
		// supplier returns the same one.
		V response = process(request, responseBuilder.get());

		if (logger.isDebugEnabled()) {
			logger.debug("response " + responseType + "\n" + response.toString());
		}

		return response;
	}

	protected abstract V process(T request, U responseBuilder);
}
