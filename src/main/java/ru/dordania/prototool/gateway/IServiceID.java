/*
 * Identifies a service by name; IConfigServiceGateway takes it to look up a URL.
 */
package ru.dordania.prototool.gateway;

@FunctionalInterface
public interface IServiceID {
    String getName();
}
