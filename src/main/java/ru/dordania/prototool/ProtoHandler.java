/*
 * Base for asynchronous handlers. process0 decodes an inner request body with a parser fixed at
 * construction, gives process a builder from the supplier and returns process's future response.
 * The handler also holds a concurrent queue of AbstractCommand objects that subclasses fill via
 * addCommands and callers drain via getCommands.
 */
package ru.dordania.prototool;

import com.google.common.collect.Queues;
import com.google.protobuf.AbstractMessage;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.util.Queue;
import java.util.concurrent.CompletionStage;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.dordania.prototool.gateway.messages.stc.AbstractCommand;
import ru.dordania.tactics.baseproto.Packet;

public abstract class ProtoHandler<T, U extends AbstractMessage.Builder<U>, V extends GeneratedMessageV3> {

	private static final Logger logger = LoggerFactory.getLogger(ProtoHandler.class);

	private Parser<T> requestParser;
	private Supplier<U> responseBuilder;
	/**
	 * Lives as long as the handler instance, so a handler reused across requests keeps adding to
	 * the same queue until it is drained; ConcurrentLinkedQueue rejects null commands.
	 */
	private Queue<AbstractCommand> commands = Queues.newConcurrentLinkedQueue();

	public ProtoHandler(Supplier<Parser<T>> requestParser, Supplier<U> responseBuilder) {
		// The parser supplier is called once here, while the builder supplier is kept and called
		// on every process0.
		this.requestParser = requestParser.get();
		this.responseBuilder = responseBuilder;
	}

	private T parse(ByteString body) throws InvalidProtocolBufferException {
		return requestParser.parseFrom(body);
	}

	public CompletionStage<V> process0(Packet.PacketType requestType, ByteString body) throws InvalidProtocolBufferException {
		T request = parse(body);

		if (logger.isDebugEnabled()) {
			logger.debug("request " + requestType + "\n" + request.toString());
		}

		return process(request, responseBuilder.get());
	}

	protected abstract CompletionStage<V> process(T request, U responseBuilder);

	public Queue<AbstractCommand> getCommands() {
		return commands;
	}

	public boolean addCommands(AbstractCommand command) {
		// Always true, since an unbounded ConcurrentLinkedQueue never refuses an offer.
		return this.commands.offer(command);
	}
}
