/*
 * Checked exception carrying the parsed token error, which can be null.
 */
package ru.pelraro.mymusic.api.request.o2auth;

public class O2AuthException extends Exception {

    private final O2AuthError mError;

    public O2AuthException(O2AuthError error) {
        mError = error;
    }

    public O2AuthError getError() {
        return mError;
    }
}
