/*
 * Checked exception that carries a parsed ApiError so callers can read the server's code and
 * message.
 */
package ru.pelraro.mymusic.api.request.audio;

public class ApiErrorException extends Exception {
    private final ApiError error;

    public ApiErrorException(ApiError error) {
        this.error = error;
    }

    public ApiError getError() {
        return error;
    }

}
