/*
 * Holds one call's outcome: either its returned value or its thrown exception, with the other left
 * null.
 */
package ru.pelraro.mymusic.utils;

class CallResult {
    public final Object value;
    public final Exception error;

    public CallResult(Object response) {
        value = response;
        error = null;
    }

    public CallResult(Exception error) {
        value = null;
        this.error = error;
    }
}
