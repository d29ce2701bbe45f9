/*
 * Unchecked exception that pairs a message with an int code, returned by getCode.
 */
package ru.dordania.exceptions;

public class WarningException extends RuntimeException {
    private final int code;

    public WarningException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
