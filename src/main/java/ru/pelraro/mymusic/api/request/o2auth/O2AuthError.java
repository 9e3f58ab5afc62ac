/*
 * Holds an error code and description parsed from a token endpoint's JSON error body. The factory
 * methods return null instead of throwing when the input is null or not valid JSON.
 */
package ru.pelraro.mymusic.api.request.o2auth;

import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.utils.MwUtils;

public class O2AuthError {

    private final int mErrorCode;
    private final String mErrorDescription;

    public O2AuthError(int errorCode, String errorDescription) {
        mErrorCode = errorCode;
        mErrorDescription = errorDescription;
    }

    @Nullable
    public static O2AuthError from(String response) {
        if (response != null) {
            try {
                return from(new JSONObject(response));
            } catch (JSONException e) {
                // Malformed JSON is handed to MwUtils.handleException, and the method then falls
                // through to return null.
                MwUtils.handleException(e);
            }
        }
        return null;
    }

    @Nullable
    public static O2AuthError from(JSONObject json) {
        // optInt and optString fill missing fields with 0 and an empty string, so any non-null
        // JSON object yields an error object.
        return json != null ? new O2AuthError(json.optInt("error_code"), json.optString("error_description")) : null;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }
}
