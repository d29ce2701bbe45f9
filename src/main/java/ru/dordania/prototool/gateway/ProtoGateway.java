/*
 * Base for clients that exchange protobuf messages with one remote service over HTTP. A subclass
 * supplies the server secret and calls sendProto with a packet type and a request message.
 * sendProto wraps the message bytes in a Packet envelope, posts it to the fixed URL, and completes
 * with the body bytes of the reply Packet. The subclass then decodes those bytes into its typed
 * response through parse, which turns a protobuf parse failure into a ServiceException. An access
 * token header is attached only when both secrets are available.
 */
package ru.dordania.prototool.gateway;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.concurrent.CompletionStage;

import play.libs.ws.SourceBodyWritable;
import play.libs.ws.WSClient;
import play.libs.ws.WSRequest;

import ru.dordania.commons.exceptions.GatewayException;
import ru.dordania.commons.exceptions.ServiceException;
import ru.dordania.commons.identity.ServiceToServiceToken;
import ru.dordania.commons.identity.service.to.service.ServicesSecrets;
import ru.dordania.prototool.ThrowableSupplier;
import ru.dordania.tactics.baseproto.Packet;
import ru.dordania.tactics.baseproto.Packet.PacketType;

public abstract class ProtoGateway {
    
    /**
     * Shared by every request this gateway sends.
     */
    private final WSClient wsClient;
    private final String url;
    /**
     * A null value here turns off the token header for all requests.
     */
    private final ServicesSecrets clientSecret;

    public ProtoGateway(WSClient wsClient, String url, ServicesSecrets clientSecret) {
        this.wsClient = wsClient;
        this.url = url;
        this.clientSecret = clientSecret;
    }

    /**
     * The stage fails with GatewayException for any status other than 200, and with
     * ServiceException when the reply is not a valid Packet. On success it holds only the inner
     * body of the reply, not the whole envelope.
     */
    protected CompletionStage<ByteString> sendProto(PacketType type, GeneratedMessageV3 message) {
        WSRequest wsRequest = wsClient.url(url);
        if (getToken() != null) {
            wsRequest.addHeader("X-Service-Access-Token", getToken());
        }
        // The request travels as serialized bytes in the envelope body, tagged with the given
        // type.
        Packet packet = Packet.newBuilder().setType(type).setBody(message.toByteString()).build();
        return wsRequest
                .post(ProtoBodyWrapper.of(packet))
                .thenApply(
                        wsResponse -> {
                            if (wsResponse.getStatus() != 200) {
                                throw new GatewayException(wsResponse.getStatus());
                            }
                            try {
                                // Only the body of the reply envelope is passed on; its type field
                                // is not checked here.
                                Packet responsePacket = Packet.parseFrom(wsResponse.getBodyAsBytes().toArray());
                                return responsePacket.getBody();
                            } catch (InvalidProtocolBufferException e) {
                                throw new ServiceException("error parse request", e, null);
                            }
                        });

    }

    /**
     * Identifies the service being called; getToken uses it to create the access token, and a null
     * return suppresses the token header.
     */
    protected abstract ServicesSecrets getServerSecret();

    // A token is only produced when both the client and the server secrets are known.
    private String getToken() {
        if (clientSecret != null && getServerSecret() != null) {
            // The token is created for the server secret and then encoded with the client secret.
            ServiceToServiceToken token = ServiceToServiceToken.createAccessToken(getServerSecret());
            return token.encode(clientSecret);
        }
        return null;
    }

    /**
     * Sends the already built packet as raw bytes with the protobuf content type. A stream body,
     * since Play WS decodes an in-memory body of any type but application/json as text.
     */
    private static class ProtoBodyWrapper extends SourceBodyWritable {
        private ProtoBodyWrapper(GeneratedMessageV3 message) {
            super(
                    akka.stream.javadsl.Source.single(akka.util.ByteString.fromArray(message.toByteArray())),
                    "application/x-google-protobuf");
        }

        private static ProtoBodyWrapper of(GeneratedMessageV3 message) {
            return new ProtoBodyWrapper(message);
        }
    }

    /**
     * Lets callers pass a parseFrom call as a lambda without a checked-exception handler. Inside
     * thenApply, the unchecked ServiceException completes the surrounding stage exceptionally.
     */
    protected <T> T parse(ThrowableSupplier<T, InvalidProtocolBufferException> parser) {
        try {
            return parser.get();
        } catch (InvalidProtocolBufferException e) {
            throw new ServiceException("Error parse proto", e, null);
        }
    }
}
