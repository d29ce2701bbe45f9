/*
 * Posts a user event to an HTTP endpoint through Play's WS client, sending the key, user id, Unix
 * time in seconds, event name and value as query parameters. The endpoint and key are read once
 * from configuration when the singleton is built. The reply is handled asynchronously: a status
 * other than 200 raises GatewayException, and a 200 body is parsed as a protobuf Packet, with
 * parse errors turned into WarningException.
 */
package ru.dordania.prototool.gateway.impl;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.protobuf.InvalidProtocolBufferException;
import com.typesafe.config.Config;

import play.libs.ws.WSClient;
import play.libs.ws.WSRequest;
import play.libs.ws.WSResponse;

import ru.dordania.commons.exceptions.GatewayException;
import ru.dordania.exceptions.WarningException;
import ru.dordania.prototool.gateway.IOpenleadGateway;
import ru.dordania.tactics.baseproto.Packet;

@Singleton
public class OpenleadGateway implements IOpenleadGateway {
	private final WSClient wsClient;
	private final String url;
	private final String api_key;

	@Inject
	public OpenleadGateway(final WSClient wsClient, Config config) {
		this.wsClient = wsClient;
		// Typesafe Config's getString throws on a missing path, so both keys must be present or
		// construction fails.
		url = config.getString("configuration.Openlead_Url");
		api_key = config.getString("configuration.Openlead_Api_key");
	}

	@Override
	public void sendData(String user_id, String event, String message) {
		WSRequest wsRequest = wsClient.url(url);
		wsRequest.addQueryParameter("api_key", api_key);
		wsRequest.addQueryParameter("user_id", user_id);
		// Converts milliseconds to whole seconds, so 1700000000123 becomes "1700000000".
		wsRequest.addQueryParameter("time", System.currentTimeMillis() / 1000 + "");
		wsRequest.addQueryParameter("event", event);
		wsRequest.addQueryParameter("value", message);
		// The body is the fixed text "content" and all data travels in the query string. The
		// future is neither returned nor awaited, so sendData returns at once and exceptions
		// thrown in the callback stay inside that future.
		wsRequest.post("content").thenApply((WSResponse wsResponse) -> {
			if (wsResponse.getStatus() != 200) {
				throw new GatewayException(wsResponse.getStatus());
			}
			try {
				Packet response = Packet.parseFrom(wsResponse.getBodyAsBytes().toArray());
				return response.getBody();
			} catch (InvalidProtocolBufferException ex) {
				throw new WarningException("error parse request", 1);
			}
		});
	}

	private String getToken() {
		//TODO доделать
		return "";
	}
}
