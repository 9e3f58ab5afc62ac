package ru.pelraro.mymusic.api;

/**
 * The response body does not have the expected structure.
 */
public class InvalidResponseFormatException extends ApiException {

    public InvalidResponseFormatException(String message) {
        super(message);
    }
}
