/*
 * Asynchronously looks up the URL string for a service id.
 */
package ru.dordania.prototool.gateway;

import java.util.concurrent.CompletionStage;

@FunctionalInterface
public interface IConfigServiceGateway {
    CompletionStage<String> getServiceUrl(IServiceID serviceId);
}
