package ru.dordania.commons.exceptions;

/**
 * A service answered with an HTTP status other than 200.
 */
public class GatewayException extends RuntimeException {
    private final int status;

    public GatewayException(int status) {
        super("Status " + status);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
