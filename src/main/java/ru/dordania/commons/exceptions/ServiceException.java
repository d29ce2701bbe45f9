/*
 * Unchecked exception that keeps a message and the failure that caused it.
 */
package ru.dordania.commons.exceptions;

public class ServiceException extends RuntimeException {

    public ServiceException(String message, Throwable cause, String details) {
        super(message, cause);
    }
}
