package ru.dordania.prototool.gateway.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.CompletionStage;

import play.libs.ws.WSClient;
import play.libs.ws.WSRequest;

import ru.dordania.datapack.domains.identity.Session;
import ru.dordania.exceptions.ErrorException;
import ru.dordania.prototool.gateway.IIdentityServiceGateway;

public abstract class IdentityServiceGateway implements IIdentityServiceGateway {

    private final WSClient wsClient;

    private final String url;

    private Gson gson = new GsonBuilder().create();

    public IdentityServiceGateway(String url, WSClient wsClient) {
        this.url = url;
        this.wsClient = wsClient;
    }

    @Override
    public CompletionStage<Session> getSession(String sessionId) {
        // The session id goes as the query parameter sessionId to "<url>/session/find", so url
        // must not end with a slash or the path gets a double slash.
        WSRequest request = wsClient.url(String.format("%s/session/find", url))
                .addQueryParameter("sessionId", sessionId);
        return request.get().thenApply(response -> {
            // Only a 200 reply is parsed as a Session; any other status fails the stage.
            if (response.getStatus() != 200)
                throw new ErrorException("Url " + request.getUrl() + " | Status " + response.getStatus());
            return gson.fromJson(response.getBody(), Session.class);
        });
    }
}
