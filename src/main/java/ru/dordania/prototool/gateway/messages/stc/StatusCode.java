/*
 * Status codes with numeric values; OK carries code 0.
 */
package ru.dordania.prototool.gateway.messages.stc;

public enum StatusCode {
    OK(0);

    private final int code;

    StatusCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
