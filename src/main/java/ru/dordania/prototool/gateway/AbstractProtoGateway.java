/*
 * Sends protobuf Packet envelopes by HTTP POST to one service url and turns each reply into either
 * a Packet or an exception. The sendProto and sendProtoGetResponse overloads build the envelope,
 * set the token headers and hand off to send. send applies a 30-second timeout and classifies the
 * reply. Warning, error and fatal-error reply packets are decoded and rethrown as
 * WarningException, ErrorException and FatalErrorException, and a reply whose type is not the
 * expected realType also fails. Subclasses supply getToken and can use parse to turn protobuf
 * parse failures into WarningException.
 */
package ru.dordania.prototool.gateway;

import com.google.common.base.Strings;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.CompletionStage;

import play.libs.ws.InMemoryBodyWritable;
import play.libs.ws.WSClient;
import play.libs.ws.WSRequest;
import play.libs.ws.WSResponse;

import ru.dordania.exceptions.ErrorException;
import ru.dordania.exceptions.FatalErrorException;
import ru.dordania.exceptions.WarningException;
import ru.dordania.prototool.ThrowableSupplier;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.baseproto.RS_Error;
import ru.dordania.tactics.baseproto.RS_FatalError;
import ru.dordania.tactics.baseproto.RS_Warning;

public abstract class AbstractProtoGateway {
	private final WSClient wsClient;
	private final String url;

	public AbstractProtoGateway(WSClient wsClient, String url) {
		this.wsClient = wsClient;
		this.url = url;
	}

    /**
     * Overloads without accountId pass null, which later becomes an empty X-Access-Token header.
     */
    protected CompletionStage<ByteString> sendProto(Packet.PacketType type, Packet.PacketType realType, GeneratedMessageV3 body, boolean withToken) {
        return sendProto(null, type, realType, body, withToken);
    }

    protected CompletionStage<ByteString> sendProto(String accountId, Packet.PacketType type, Packet.PacketType realType, GeneratedMessageV3 body, boolean withToken) {
        // Unwraps the reply envelope and yields only its body bytes, which callers parse with the
        // message type they expect.
        return sendProtoGetResponse(accountId, type, realType, body, withToken)
                .thenApply(Packet::getBody);
    }

    protected CompletionStage<Packet> sendProtoGetResponse(Packet.PacketType type, Packet.PacketType realType, GeneratedMessageV3 body, boolean withToken) {
		return sendProtoGetResponse(null, type, realType, body, withToken);
	}

    protected CompletionStage<Packet> sendProtoGetResponse(String accountId, Packet.PacketType type, Packet.PacketType realType, GeneratedMessageV3 body, boolean withToken) {
        WSRequest wsRequest = wsClient.url(url);
        if (withToken)
            wsRequest.addHeader("X-Service-Access-Token", getToken());

        // This header is always sent; nullToEmpty turns a null accountId into the empty string.
        wsRequest.addHeader("X-Access-Token", Strings.nullToEmpty(accountId));

        // Only type is written into the outgoing envelope; the reply is checked against realType,
        // not against type.
        Packet request = Packet.newBuilder()
                .setType(type)
                .setBody(body.toByteString())
                .build();

        return send(wsRequest, request, realType);
    }

    private CompletionStage<Packet> send(WSRequest wsRequest, Packet request, Packet.PacketType realType) {
        return wsRequest.setRequestTimeout(Duration.of(30, ChronoUnit.SECONDS))
                .post(ProtoBodyWrapper.of(request))
                .thenApply(wsResponse -> {
                    // A non-200 status fails with code 1 before the body is read, so error packets
                    // are decoded only from 200 replies.
                    if (wsResponse.getStatus() != 200)
                        throw new WarningException("Status " + wsResponse.getStatus() + " url = " + url, 1);

                    try {
                        Packet response = Packet.parseFrom(wsResponse.getBodyAsBytes().toArray());

                        // Order matters: warning, error and fatal-error packets are recognised
                        // before the realType comparison. A problem reported by the server
                        // therefore surfaces as its own exception, not as the generic "Incorrect
                        // type request" with code 2.
                        if (response.getType() == Packet.PacketType.RS_WARNING) {
                            RS_Warning exception = RS_Warning.parseFrom(response.getBody());
                            throw new WarningException(exception.getMessage(), exception.getType().getNumber());
                        }

                        if (response.getType() == Packet.PacketType.RS_ERROR) {
                            RS_Error exception = RS_Error.parseFrom(response.getBody());
                            throw new ErrorException(exception.getMessage(), exception.getId());
                        }

                        if (response.getType() == Packet.PacketType.RS_FATAL_ERROR) {
                            RS_FatalError exception = RS_FatalError.parseFrom(response.getBody());
                            throw new FatalErrorException(exception.getMessage());
                        }

                        if (response.getType() != realType) {
                            throw new WarningException("Incorrect type request", 2);
                        }

                        return response;
                    } catch (InvalidProtocolBufferException e) {
                        throw new WarningException("Error parse request", 1);
                    }
                });
    }


	protected abstract String getToken();

	private static class ProtoBodyWrapper extends InMemoryBodyWritable {
		private ProtoBodyWrapper(GeneratedMessageV3 body) {
			// The whole Packet is serialised to a byte array in memory and sent as the POST body.
			super(akka.util.ByteString.fromArray(body.toByteArray()), "application/json");
		}

		private static ProtoBodyWrapper of(GeneratedMessageV3 body) {
			return new ProtoBodyWrapper(body);
		}
	}

    /**
     * Turns the checked InvalidProtocolBufferException from the supplier into an unchecked
     * WarningException with code 1, so parsing can run inside lambdas such as thenApply.
     */
    protected <T> T parse(ThrowableSupplier<T, InvalidProtocolBufferException> supplier) {
        try {
            return supplier.get();
        } catch (InvalidProtocolBufferException e) {
            throw new WarningException("Error parse proto", 1);
        }
    }
}
