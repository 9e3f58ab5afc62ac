/*
 * Base for token requests: each one targets the token URL from Constants, and handleError turns
 * failed replies into O2AuthException.
 */
package ru.pelraro.mymusic.api.request.o2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.StringRequest;
import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.Constants;

public abstract class O2BaseRequest extends StringRequest {
    @Override
    protected Uri buildUri(Context appContext) {
        return Uri.parse(Constants.getO2TokenUrl());
    }

    @Override
    protected void handleError(Context context, int code, String body) throws O2AuthException {
        // Any non-success HTTP code throws, carrying whatever error the body parses to, which may
        // be null.
        if (!isSuccess(code)) {
            AppLog.error("O2AuthRequest", "Failed: " + body);
            throw new O2AuthException(O2ErrorResponse.parse(body));
        }
        try {
            JSONObject reader = new JSONObject(body);
            // A success code can still carry an error object in the JSON, and that case throws the
            // same way.
            if (reader.has("error")) {
                AppLog.error("O2AuthRequest", "Failed: " + body);
                throw new O2AuthException(O2ErrorResponse.parse(reader));
            }
        } catch (JSONException e) {
            AppLog.error("O2AuthRequest", "Failed: " + e.getMessage());
        }
        // An empty or null body fails with IllegalStateException, e.g. a success code with no
        // text.
        if (TextUtils.isEmpty(body)) {
            throw new IllegalStateException("No response text");
        }
    }
}
