/*
 * Base for token-endpoint requests, aimed at the URL from Constants.getO2TokenUrl. checkResponse
 * rejects a reply when the HTTP status is not a success or when the JSON body has an "error" key,
 * throwing O2AuthException in both cases. It rejects an empty body with IllegalStateException.
 */
package ru.pelraro.mymusic.api.request.o2auth;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.StringRequest;
import ru.pelraro.mymusic.utils.MwLog;
import ru.pelraro.mymusic.utils.Constants;

public abstract class O2AuthRequest extends StringRequest {

    private static final String TAG = "O2AuthRequest";

    @Override
    protected Uri getUri(Context context) {
        return Uri.parse(Constants.getO2TokenUrl());
    }

    @Override
    protected void checkResponse(Context context, int statusCode, String responseText) throws O2AuthException {
        if (!isSuccess(statusCode)) {
            MwLog.e(TAG, "Failed: " + responseText);
            // The body may not be JSON here, so the attached error can be null.
            throw new O2AuthException(O2AuthError.from(responseText));
        }
        try {
            JSONObject response = new JSONObject(responseText);
            if (response.has("error")) {
                MwLog.e(TAG, "Failed: " + responseText);
                throw new O2AuthException(O2AuthError.from(response));
            }
        } catch (JSONException e) {
            // ignore
        }
        // This comes after the JSON check because an empty string fails JSON parsing and is
        // silently skipped above.
        if (TextUtils.isEmpty(responseText)) {
            throw new IllegalStateException("No response text");
        }
    }
}
