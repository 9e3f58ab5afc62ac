package ru.pelraro.mymusic.utils;

/** Wraps a handled exception that is reported silently */
class SilentException extends Exception {
    public SilentException(Throwable trace) {
        // The message embeds the wrapped exception's toString, and the original stays attached as
        // the cause.
        super("Silent (" + trace.toString() + ")", trace);
    }
}
