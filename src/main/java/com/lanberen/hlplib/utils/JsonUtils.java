/*
 * Helpers that read a JSON string or flag, treating absent and JSON-null values alike.
 */
package com.lanberen.hlplib.utils;

import org.json.JSONObject;

public class JsonUtils {

    private JsonUtils() {
    }

    public static String getStringOrNull(JSONObject obj, String key) {
        return obj.isNull(key) ? null : obj.optString(key);
    }

    /**
     * True for boolean true or for a value that optInt reads as nonzero, such as 1.
     */
    public static boolean getBooleanFlag(JSONObject obj, String key) {
        return obj.optBoolean(key) || obj.optInt(key) != 0;
    }

}
