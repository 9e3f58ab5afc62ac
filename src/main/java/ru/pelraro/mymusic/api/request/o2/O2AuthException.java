/*
 * Checked exception carrying the parsed token error, which is null when the reply could not be
 * parsed.
 */
package ru.pelraro.mymusic.api.request.o2;

public class O2AuthException extends Exception {

    private final O2ErrorResponse error;

    public O2AuthException(O2ErrorResponse error) {
        this.error = error;
    }

    public O2ErrorResponse getError() {
        return error;
    }
}
