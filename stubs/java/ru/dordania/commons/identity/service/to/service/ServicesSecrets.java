/*
 * Stand-in for the game's service-to-service sign-in (see README): the services a token can name.
 * It holds no secrets.
 */
package ru.dordania.commons.identity.service.to.service;

public enum ServicesSecrets {
    STATIC,
    PROFILE,
    CONFIGURATION
}
