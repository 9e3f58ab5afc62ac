/*
 * Holds an API error as a numeric code plus message and parses it from a reply body of the form
 * {"error": {"error_code": ..., "error_msg": ...}}. The constants are code values to compare with
 * getErrorCode; MwRequest.checkResponse reacts to AUTHORIZATION_FAILED and otherwise wraps the
 * parsed error in an MwApiException.
 */
package ru.pelraro.mymusic.api.request.mw;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.utils.MwUtils;

public class MwApiError {

    public final static int UNKNOWN_ERROR        = 1;
    public final static int INVALID_PARAMS       = 100;
    public final static int AUTHORIZATION_FAILED = 102;
    public final static int APP_IS_NOT_INSTALLED = 105;
    public final static int NOT_VERIFIED         = 107;
    public final static int MRIM_DISABLED        = 108;
    public final static int PERMISSION_FAILED    = 200;
    public final static int LIMIT_REACHED        = 204;
    public final static int ACCESS_DENIED        = 202;
    public final static int APP_LOOKUP_FAILED    = 103;
    public final static int INCORRECT_SIGNATURE  = 104;
    public final static int RATE_LIMIT           = 601;
    public final static int USER_IS_BANNED       = 701;

    private final int mErrorCode;
    private String mErrorMessage;

    public MwApiError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    /**
     * Returns null when the text is null, when it is not a JSON object (the JSONException is
     * handed to MwUtils.handleException, not rethrown) or when it has no "error" object.
     */
    public static MwApiError from(String responseText) {
        if(responseText != null) {
            try {
                return from(new JSONObject(responseText));
            } catch(JSONException e) {
                MwUtils.handleException(e);
            }
        }
        return null;
    }

    public static MwApiError from(JSONObject json) {
        if(json != null) {
            JSONObject errorJson = json.optJSONObject("error");
            if(errorJson != null) {
                // optInt gives 0 for a missing code and optString gives "" for a missing message,
                // so an "error" object with neither still yields an MwApiError with code 0.
                int errorCode = errorJson.optInt("error_code");
                String errorMessage = errorJson.optString("error_msg");
                return new MwApiError(errorCode, errorMessage);
            }
        }
        return null;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * The message is the only mutable field; the code is fixed at construction.
     */
    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }
}
