/*
 * Represents an error the API reports as a numeric code plus a message, parsed from a body shaped
 * like {"error":{"error_code":…,"error_msg":…}}. fromJsonString parses raw text and hands the
 * object to fromJson. Neither method throws when there is no error object; both return null
 * instead.
 */
package ru.pelraro.mymusic.api.request.audio;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.utils.AppUtils;

public class ApiError {
    public static final int CODE_1 = 1;

    public static final int CODE_100 = 100;
    public static final int CODE_102 = 102;
    public static final int CODE_107 = 107;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_108 = 108;
    public static final int CODE_200 = 200;

    public static final int CODE_204 = 204;

    public static final int CODE_202 = 202;
    public static final int CODE_601 = 601;
    public static final int CODE_701 = 701;

    /**
     * The code is fixed at construction, while setErrorMessage can replace the message later.
     */
    private final int errorCode;
    private String errorMessage;

    public ApiError(int code, String message) {
        this.errorCode = code;
        this.errorMessage = message;
    }

    /**
     * Returns null for null input, for text that is not a JSON object, and for a valid object with
     * no "error" key. Parse failures are reported through AppUtils rather than thrown.
     */
    public static ApiError fromJsonString(String rawJson) {
        ApiError error = null;
        if (rawJson != null) {
            try {
                JSONObject json = new JSONObject(rawJson);
                error = ApiError.fromJson(json);
            } catch (JSONException e) {
                AppUtils.reportException(e);
            }
        }
        return error;
    }

    public static ApiError fromJson(JSONObject json) {
        if (json != null) {
            JSONObject jerr = json.optJSONObject("error");
            if (jerr != null) {
                // Missing fields fall back to optInt's 0 and optString's empty string, so an error
                // object {} becomes code 0 with message "".
                return new ApiError(jerr.optInt("error_code"), jerr.optString("error_msg"));
            }
        }
        return null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the same value as getErrorCode.
     */
    public int getCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
