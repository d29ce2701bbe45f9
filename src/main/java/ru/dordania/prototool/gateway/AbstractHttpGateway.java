/*
 * Builds HTTP calls to a service on top of Play's WSClient, with subclasses supplying the access
 * token. getRequest or getUrlRequest creates a WSRequest, adds the token header if asked, and
 * wraps it in a RequestWrapper. The wrapper collects parameters, then sends them either as a query
 * string (get) or as a form body (postUrlencoded). Every send path passes the response through
 * processResponse, so only a 200 reply reaches the caller's mapping function.
 */
package ru.dordania.prototool.gateway;

import com.google.common.collect.Maps;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.CompletionStage;
import java.util.function.Function;

import one.util.streamex.StreamEx;

import play.libs.ws.WSClient;
import play.libs.ws.WSRequest;
import play.libs.ws.WSResponse;

import ru.dordania.exceptions.ErrorException;

public abstract class AbstractHttpGateway {
	private final WSClient wsClient;
	private final String url;
	private static final Gson gson = new Gson();

	public AbstractHttpGateway(String url, WSClient wsClient) {
		this.wsClient = wsClient;
		this.url = url;
	}

	protected RequestWrapper getRequest(String path, boolean withToken) {
		// The path is appended to the base url by plain concatenation, so neither side adds or
		// removes a slash: base "svc" with path "/a" gives "svc/a".
		WSRequest request = wsClient.url(url + path);
		if (withToken) {
			request.addHeader("X-Service-Access-Token", getToken());
		}

		return new RequestWrapper(request);
	}

	/**
	 * Unlike getRequest, the given url is used as is, without the base url.
	 */
	protected RequestWrapper getUrlRequest(String url, boolean withToken) {
		WSRequest request = wsClient.url(url);
		if (withToken) {
			request.addHeader("X-Service-Access-Token", getToken());
		}

		return new RequestWrapper(request);
	}

	protected abstract String getToken();

	protected static class RequestWrapper  {
		private WSRequest request;
		/**
		 * Parameters are buffered here rather than set on the request, so the same collection can
		 * become a query string in get or a form body in postUrlencoded. A repeated name keeps
		 * only its last value.
		 */
		private Map<String, String> params = Maps.newHashMap();

		private RequestWrapper(WSRequest request) {
			this.request = request;
		}

		public RequestWrapper addQueryParameter(String name, String value) {
			params.put(name, value);
			return this;
		}

        public <R> CompletionStage<R> get(Function<WSResponse, R> function) {
            // Parameters are copied onto the request only now, just before it is sent.
            params.forEach((key, value) -> request.addQueryParameter(key, value));
            return request.get().thenApply(response -> processResponse(function, response));
        }

        public <R> CompletionStage<R> postUrlencoded(Function<WSResponse, R> function) {
            return makePostWwwFormUrlencoded(request, params).thenApply(response -> processResponse(function, response));
        }

        public <R> CompletionStage<R> postJsonBodyContentTypePlain(String body, Function<WSResponse, R> function) {
            request.setContentType("text/plain; charset=utf-8");

            return request.post(body).thenApply(wsResponse -> processResponse(function, wsResponse));
        }

        private <R> R processResponse(Function<WSResponse, R> function, WSResponse response) {
            // Any status other than 200, including other 2xx codes, throws here. Because this runs
            // inside thenApply, the throw completes the returned stage exceptionally instead of
            // reaching the caller directly.
            if (response.getStatus() != 200)
                throw new ErrorException("Url " + request.getUrl() + "| Params " + gson.toJson(params) + " | Status " + response.getStatus());

            return function.apply(response);
        }
    }

    public static CompletionStage<WSResponse> makePostWwwFormUrlencoded(WSRequest request, Map<String, String> paramsMap) {
        return makePostWwwFormUrlencoded(request, paramsMap, null);
    }

    public static CompletionStage<WSResponse> makePostWwwFormUrlencoded(WSRequest request, Map<String, String> paramsMap, Map<String, String> headers) {
        // Each key and value is URL-encoded as UTF-8 and the pairs are joined with "&". For
        // example, {a=1, b="x y"} becomes "a=1&b=x+y", in the map's iteration order.
        String string = StreamEx.of(paramsMap.entrySet()).map(entry -> {
            try {
                return URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return "";
            }
        }).joining("&");

        request.setContentType("application/x-www-form-urlencoded; charset=utf-8");

        // Extra headers are optional; null means none are added.
        if (headers != null) headers.forEach((key, value) -> request.addHeader(key, value));

        return request.post(string);
    }
}
