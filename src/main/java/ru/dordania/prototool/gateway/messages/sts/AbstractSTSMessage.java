package ru.dordania.prototool.gateway.messages.sts;

import ru.dordania.prototool.gateway.messages.AbstractMessage;

/**
 * Base for the replies of service-to-service calls.
 */
public abstract class AbstractSTSMessage extends AbstractMessage {
}
