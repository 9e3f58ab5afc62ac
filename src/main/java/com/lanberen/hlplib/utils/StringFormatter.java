package com.lanberen.hlplib.utils;

/**
 * Formats log lines as "[prefix] message: key1=value1, key2=value2"; params are key/value pairs,
 * an unpaired last param is appended on its own.
 */
public final class StringFormatter {

    private StringFormatter() {
    }

    public static String format(String prefix, String message, Object... params) {
        StringBuilder sb = new StringBuilder();
        if (prefix != null) {
            sb.append('[').append(prefix).append("] ");
        }
        sb.append(message);
        if (params != null && params.length > 0) {
            sb.append(": ");
            for (int i = 0; i < params.length; i += 2) {
                if (i > 0) {
                    sb.append(", ");
                }
                if (i + 1 < params.length) {
                    sb.append(params[i]).append('=').append(params[i + 1]);
                } else {
                    sb.append(params[i]);
                }
            }
        }
        return sb.toString();
    }
}
