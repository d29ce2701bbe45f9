/*
 * Looks up a service's base URL in the configuration service. The configuration URL and
 * environment name are read once, at construction. Each getServiceUrl call sends an authenticated
 * GET filtered by the service's name prefix. It then scans the returned JSON array of name and
 * value entries for that service's protocol, host and port, and joins them. Both errors and the
 * result arrive through the returned stage.
 */
package ru.dordania.prototool.gateway.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.typesafe.config.Config;

import java.util.Iterator;
import java.util.concurrent.CompletionStage;

import play.libs.Json;
import play.libs.ws.WSClient;
import play.libs.ws.WSRequest;

import ru.dordania.commons.identity.ServiceToServiceToken;
import ru.dordania.commons.identity.service.to.service.ServicesSecrets;
import ru.dordania.exceptions.WarningException;
import ru.dordania.prototool.gateway.IConfigServiceGateway;
import ru.dordania.prototool.gateway.IServiceID;

@Singleton
public class ConfigServiceGateway implements IConfigServiceGateway {
    private final String configurationURL;
    private final WSClient wsClient;
    private final String environmentName;

    @Inject
    public ConfigServiceGateway(Config config, WSClient wsClient) {
        this.configurationURL = config.getString("configuration.url");
        this.wsClient = wsClient;
        this.environmentName = config.getString("configuration.env_name");
    }

    @Override
    public CompletionStage<String> getServiceUrl(IServiceID serviceID) {
        WSRequest request = this.wsClient.url(String.format("%s/configuration/find", this.configurationURL));
        // A new access token is created and encoded on every lookup; none is cached.
        request = request.addHeader("X-Service-Access-Token", getConfigurationToken());
        request = request.addQueryParameter("app_name", "X-Tactics");
        request = request.addQueryParameter("env_name", this.environmentName);
        request = request.addQueryParameter("name_start", "service." + serviceID.getName());

        return request.get().thenApply(response -> {
            if (response.getStatus() != 200) {
                // Throwing inside thenApply completes the returned stage exceptionally with this
                // WarningException, so callers see a failure instead of a URL.
                throw new WarningException("Status " + response.getStatus(), 1);
            } else {
                String protocol = null;
                String host = null;
                String port = null;

                JsonNode node = Json.parse(response.getBody());
                Iterator<JsonNode> it = node.iterator();

                while(it.hasNext()) {
                    JsonNode jsonNode = it.next();
                    // Names must match exactly: other keys under the same prefix are ignored, and
                    // if a key repeats, its last value wins.
                    String name = jsonNode.get("name").asText();
                    if (name.equals("service." + serviceID.getName() + ".protocol")) {
                        protocol = jsonNode.get("value").asText();
                    } else if (name.equals("service." + serviceID.getName() + ".port")) {
                        port = jsonNode.get("value").asText();
                    } else if (name.equals("service." + serviceID.getName() + ".host")) {
                        host = jsonNode.get("value").asText();
                    }
                }

                if (protocol != null && host != null && port != null) {
                    return protocol + "://" + host + ":" + port;
                } else {
                    return null;
                }
            }
        });
    }

    private static String getConfigurationToken() {
        ServiceToServiceToken token = ServiceToServiceToken.createAccessToken(ServicesSecrets.PROFILE);
        return token.encode(ServicesSecrets.CONFIGURATION);
    }
}
