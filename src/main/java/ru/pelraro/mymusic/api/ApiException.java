package ru.pelraro.mymusic.api;

/**
 * An API answer that cannot be used, e.g. a required object is missing.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
