/*
 * Immutable server reply holding a numeric code, an error text and a payload of type T, each set
 * once in the constructor.
 */
package ru.rallerel.gelios.core.service.model;

public class BaseAnswer<T> {
    private final int code;
    private final String error;
    private final T data;

    public BaseAnswer(int code, String error, T data) {
        this.code = code;
        this.error = error;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public T getData() {
        return data;
    }
}
