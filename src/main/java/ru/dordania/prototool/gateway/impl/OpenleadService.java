/*
 * Turns registration, login and go-to-fight events into messages and hands each to the gateway's
 * sendData on a fixed pool of ten threads, so callers return without waiting. Each message uses
 * the profile id as user id, an event name and a semicolon-separated value. Registration first
 * resolves the local host address and fetches an id from a remote script URL, read from a response
 * cookie, before its message is queued.
 */
package ru.dordania.prototool.gateway.impl;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import play.libs.ws.WSClient;
import play.libs.ws.WSRequest;
import play.libs.ws.WSResponse;

import ru.dordania.prototool.gateway.IOpenleadGateway;
import ru.dordania.prototool.gateway.IOpenleadService;

@Singleton
public class OpenleadService implements IOpenleadService {
	private final WSClient wsClient;
	private final IOpenleadGateway gateway;

	private final String SEPARATOR = ";";
	private final int THREADS_COUNT = 10;
	private final String OPENLEAD_ID_URL = "https://openlead.net/s/ol.js?id=OPENLEAD_ID";
	private final Executor executor;

	@Inject
	public OpenleadService(final WSClient wsClient, IOpenleadGateway gateway) {
		this.wsClient = wsClient;
		this.gateway = gateway;
		// One pool is created per singleton and shared by every message this service sends.
		executor = Executors.newFixedThreadPool(THREADS_COUNT);
	}

	@Override
	public void sendRegistration(long accountId, long profileId) {
		// Fallback kept when the local host cannot be resolved, since the catch below leaves it
		// unchanged.
		String ip = "0.0.0.0";
		try {
			InetAddress inetAddress = InetAddress.getLocalHost();
			ip = inetAddress.getHostAddress();
		} catch (UnknownHostException unknownHostException) {
		}
		// Effectively final copy so the lambda below can capture it.
		String ipAddress = ip;
		WSRequest request = wsClient.url(OPENLEAD_ID_URL);
		request.get().thenApply((WSResponse response) -> {
			// Optional.get throws if the cookie is absent, and in that case no registration
			// message is queued.
			String oledId = response.getCookie("openleadId").get().getValue();
			sendMessage(new Message(profileId+"", "registration", ipAddress + SEPARATOR + oledId + SEPARATOR + "pc"));
			return oledId;
		});
	}

	@Override
	public void sendAuthorization(long accountId, long profileId) {
		// Value is always "0;pc"; accountId is not used.
		sendMessage(new Message(profileId+"", "login", "0" + SEPARATOR + "pc"));
	}

	@Override
	public void sendGoToFight(long profileId) {
		sendMessage(new Message(profileId+"", "userGoToFight", ""));
	}

	private void sendMessage(Message message) {
		// The returned future is dropped, so a failure inside sendData is not reported to the
		// caller.
		CompletableFuture.runAsync(message, executor);
	}

	/**
	 * Non-static inner class so run can reach the enclosing service's gateway field.
	 */
	private class Message implements Runnable {
		String user_id;
		String event;
		String message;

		public Message(String user_id, String event, String message) {
			this.user_id = user_id;
			this.event = event;
			this.message = message;
		}

		@Override
		public void run() {
			gateway.sendData(user_id, event, message);
		}
	}
}
