/*
 * Unchecked exception that carries only a message, with no cause or code.
 */
package ru.dordania.exceptions;

public class FatalErrorException extends RuntimeException {

    public FatalErrorException(String message) {
        super(message);
    }
}
