/*
 * Sends analytics data over HTTP and resolves OpenLead ids, switched on or off by configuration.
 * The constructor reads the API key and the sendStats flag. When sendStats is false, every send
 * method returns at once and getOpenLeadID answers a fixed value without any request. The
 * per-message methods post the user id, event and joined value to the base URL. sendXml posts a
 * whole batch to its own endpoint, and all responses are only logged.
 */
package ru.dordania.prototool.gateway.impl.openlead;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.typesafe.config.Config;

import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.libs.Json;
import play.libs.ws.WSClient;

import ru.dordania.prototool.gateway.AbstractHttpGateway;
import ru.dordania.prototool.gateway.IOpenleadGateway;

public class OpenleadServiceGateway extends AbstractHttpGateway implements IOpenleadGateway {
    private static final Logger logger = LoggerFactory.getLogger(OpenleadServiceGateway.class);
    private static final String OPENLEAD_API_KEY = "openLead.apiKey";
    private static final String OPENLEAD_SEND_STATS = "openLead.sendStats";
    private final String apiKey;
    private final boolean sendStats;

    @Inject
    public OpenleadServiceGateway(WSClient wsClient, Config config) {
        super("http://collector.example/data/load/post/", wsClient);

        // sendStats is on only when the API key path exists and openLead.sendStats is present and
        // true; without the key, both fall back to off.
        if (config.hasPath(OPENLEAD_API_KEY)) {
            this.apiKey = config.getString(OPENLEAD_API_KEY);
            this.sendStats = (config.hasPath(OPENLEAD_SEND_STATS) && config.getBoolean(OPENLEAD_SEND_STATS));
        } else {
            this.apiKey = "";
            this.sendStats = false;
        }
    }

    @Override
    @Deprecated
    public void registration(BuilderMessageOpenlead.MessageOpenlead message) {
        if (!sendStats)
            return;
        getRequestWrapper()
                .addQueryParameter("user_id", message.getUserId())
                .addQueryParameter("event", "registration")
                .addQueryParameter("value", message.getValue())
                .postUrlencoded((wsResponse) -> {
                    logger.info(wsResponse.getBody());
                    return wsResponse.getBody();
                });
    }

    @Override
    @Deprecated
    public void send(BuilderMessageOpenlead.MessageOpenlead message) {
        if (!sendStats)
            return;
        getRequestWrapper()
                .addQueryParameter("user_id", message.getUserId())
                .addQueryParameter("event", message.getEvent())
                .addQueryParameter("value", message.getValue())
                .postUrlencoded((wsResponse) -> {
                    logger.info(wsResponse.getBody());
                    return wsResponse.getBody();
                });
    }

    @Deprecated
    private RequestWrapper getRequestWrapper() {
        // The empty path sends requests to the base URL, with api_key and the current time in
        // seconds added to every call.
        return getRequest("", false)
                .addQueryParameter("api_key", apiKey)
                .addQueryParameter("time", String.valueOf(System.currentTimeMillis() / 1000L)
        );
    }

    @Deprecated
    @Override
    public void getOpenLeadIdAndRegistration(BuilderMessageOpenlead.MessageOpenlead message, String adv_id) {
        if (!sendStats)
            return;
        this.getUrlRequest("https://game-portal.example/openleadid", false)
                .addQueryParameter("code", adv_id)
                .get((r) -> {
                    JsonNode jsonNode = Json.parse(r.getBody());
                    String code = jsonNode.path("openleadId").asText();
                    message.addParam("OpenleadID", code);
                    registration(message);
                    return r.getBody();
                });
    }

    @Override
    public CompletionStage<String> getOpenLeadID(String adv_id) {
        if (!sendStats) {
            // When disabled, this never calls out and always yields 1.
            return CompletableFuture.completedFuture("1");
        }
        return this.getUrlRequest("https://game-portal.example/openleadid", false)
                .addQueryParameter("code", adv_id)
                .get((r) -> {
                    // A body of {"openleadId":"42"} gives 42, and an unparsable body gives ?. A
                    // body without that key gives null, which handle below turns into an empty
                    // string.
                    String code = "?";
                    try {
                        Gson gson = new Gson();
                        HashMap<String, String> m = gson.fromJson(r.getBody(), HashMap.class);
                        code = m.get("openleadId");
                    } catch (Exception e) {
                        logger.error("error get openLeadID" + e.getMessage());
                    }
                    return code;
                }).handle((r, e) -> {
                    // handle also catches a failed request, so the stage always completes
                    // normally, with an empty string in place of null or an error.
                    return r != null ? r : "";
                });
    }

    @Override
    public void sendXml(String xml) {
        if (!sendStats)
            return;
        getUrlRequest("http://openlead.net/data/load/xml/", false)
                .addQueryParameter("xml", xml)
                .addQueryParameter("api_key", apiKey)
                .postUrlencoded((wsResponse) -> {
                    String response = wsResponse.getBody();
                    logger.debug("ol send xml response " + response);
                    return response;
                });
    }

    @Override
    protected String getToken() {
        return null;
    }
}
