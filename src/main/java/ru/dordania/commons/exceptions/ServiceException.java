package ru.dordania.commons.exceptions;

public class ServiceException extends RuntimeException {
    private final String details;

    public ServiceException(String message, Throwable cause, String details) {
        super(message, cause);
        this.details = details;
    }

    public String getDetails() {
        return details;
    }
}
