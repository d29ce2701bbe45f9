/*
 * Base for gateways that call a plain HTTP service by path rather than with protobuf packets.
 * getRequest builds a WS request for the base url plus a path, optionally with the subclass's
 * access token. It returns a RequestWrapper that collects parameters and then sends them as a GET
 * query string or as an urlencoded POST body. Each send passes a 200 response to the caller's
 * mapping function and otherwise fails the stage with GatewayException.
 */
package ru.dordania.prototool.gateway.impl;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;
import java.util.function.Supplier;

import one.util.streamex.StreamEx;

import play.libs.ws.WSClient;
import play.libs.ws.WSRequest;
import play.libs.ws.WSResponse;

import ru.dordania.commons.exceptions.GatewayException;

public abstract class AbstractServiceGateway {
	private final WSClient wsClient;
	private final String url;

	public AbstractServiceGateway(String url, WSClient wsClient) {
		this.wsClient = wsClient;
		this.url = url;
	}

	/**
	 * The path is appended by plain concatenation, so url and path must together supply exactly
	 * one separating slash.
	 */
	protected RequestWrapper getRequest(String path, boolean withToken) {
		WSRequest request = wsClient.url(url + path);
		if (withToken) {
			request.addHeader("X-Service-Access-Token", getToken());
		}
		return new RequestWrapper(request);
	}

	/**
	 * Called for every request made with withToken set.
	 */
	protected abstract String getToken();

	protected static class RequestWrapper {
		private WSRequest request;
		/**
		 * Parameters wait here until a send method runs, so they can become either query
		 * parameters or a form body. A repeated name keeps only its last value.
		 */
		private Map<String, String> params = Maps.newHashMap();

		private RequestWrapper(WSRequest request) {
			this.request = request;
		}

		public RequestWrapper addQueryParameter(String name, String value) {
			this.params.put(name, value);
			return this;
		}

		public <R> CompletionStage<R> get(Function<WSResponse, R> function) {
			// Collected parameters are copied onto the request just before it is sent.
			this.params.forEach((name, value) -> this.request.addQueryParameter(name, value));
			return this.request.get().thenApply(response -> this.processResponse(function, response));
		}

		public <R> CompletionStage<R> postUrlencoded(Function<WSResponse, R> function) {
			// Pairs are joined as name=value separated by &, for example {a=1, b=2} gives a=1&b=2,
			// in HashMap iteration order.
			String paramString = StreamEx.of(this.params.entrySet()).map(entry -> entry.getKey() + "=" + entry.getValue()).joining("&");
			this.request = this.request.setContentType("application/x-www-form-urlencoded");
			return this.post(() -> paramString, function);
		}

		public <R> CompletionStage<R> post(Supplier<String> supplier, Function<WSResponse, R> function) {
			return this.request.post(supplier.get()).thenApply(response -> this.processResponse(function, response));
		}

		/**
		 * Sends an empty body, so collected parameters are not used.
		 */
		public <R> CompletionStage<R> post(Function<WSResponse, R> function) {
			return this.post(() -> "", function);
		}

		/**
		 * Only status 200 counts as success; any other code, including other 2xx codes, fails the
		 * stage.
		 */
		private <R> R processResponse(Function<WSResponse, R> function, WSResponse response) {
			if (response.getStatus() != 200) {
				throw new GatewayException(response.getStatus());
			} else {
				return function.apply(response);
			}
		}
	}
}
