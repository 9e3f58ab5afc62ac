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

    /**
     * Debug line that also names the thread or component it comes from.
     */
    public static void dd(String tag, String threadId, String message, Object... params) {
        AppLog.debug(tag, threadId, message, params);
    }

    public static void w(String tag, String message, Object... params) {
        AppLog.warn(tag, (String) null, message, params);
    }

    public static void e(String tag, String message, Object... params) {
        AppLog.error(tag, (String) null, message, params);
    }
}
