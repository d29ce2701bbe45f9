/*
 * Stand-in for the game's service-to-service sign-in (see README). The real token is signed with
 * the services' secrets; this one only names the client, the target service and the time it was
 * made, Base64-encoded, so that the gateways have a header to send.
 */
package ru.dordania.commons.identity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import ru.dordania.commons.identity.service.to.service.ServicesSecrets;

public class ServiceToServiceToken {
    private final ServicesSecrets target;
    private final long createdAtMs;

    private ServiceToServiceToken(ServicesSecrets target, long createdAtMs) {
        this.target = target;
        this.createdAtMs = createdAtMs;
    }

    public static ServiceToServiceToken createAccessToken(ServicesSecrets target) {
        return new ServiceToServiceToken(target, System.currentTimeMillis());
    }

    public String encode(ServicesSecrets client) {
        String token = client + ":" + target + ":" + createdAtMs;
        return Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8));
    }
}
