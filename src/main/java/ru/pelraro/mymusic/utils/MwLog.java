package ru.pelraro.mymusic.utils;

/**
 * Log calls of the older code, written to AppLog: a message followed by key/value pairs.
 */
public final class MwLog {

    private MwLog() {
    }

    public static void v(String tag, String message, Object... params) {
        AppLog.verbose(tag, (String) null, message, params);
    }

    public static void d(String tag, String message, Object... params) {
        AppLog.debug(tag, (String) null, message, params);
    }

    public static void e(String tag, String message, Object... params) {
        AppLog.error(tag, (String) null, message, params);
    }
}
