/*
 * Checked exception that carries the MwApiError parsed from a failed reply.
 */
package ru.pelraro.mymusic.api.request.mw;

public class MwApiException extends Exception {

    private final MwApiError mError;

    public MwApiException(MwApiError error) {
        mError = error;
    }

    public MwApiError getError() {
        return mError;
    }
}
