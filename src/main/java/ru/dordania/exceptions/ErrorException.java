/*
 * Unchecked error with an int id. The two constructors that take no id set it to 0, so getId
 * returns 0 whenever no id was passed.
 */
package ru.dordania.exceptions;

public class ErrorException extends RuntimeException {
    private final int id;

    public ErrorException(String message) {
        this(message, 0);
    }

    public ErrorException(String message, int id) {
        super(message);
        this.id = id;
    }

    public ErrorException(String message, Throwable cause) {
        super(message, cause);
        this.id = 0;
    }

    public int getId() {
        return id;
    }
}
