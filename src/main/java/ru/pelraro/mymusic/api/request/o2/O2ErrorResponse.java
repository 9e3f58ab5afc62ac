/*
 * Holds the error code and description from a token error reply. Both parse methods return null
 * for null input. The String form also reports the exception and returns null when the text is not
 * JSON.
 */
package ru.pelraro.mymusic.api.request.o2;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.utils.AppUtils;

public class O2ErrorResponse {

    private final int errorCode;
    private final String errorDescription;

    public O2ErrorResponse(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }
    public static O2ErrorResponse parse(String body) {
        if (body != null) {
            try {
                return parse(new JSONObject(body));
            } catch (JSONException e) {
                AppUtils.reportException(e);
            }
        }
        return null;
    }


    public static O2ErrorResponse parse(JSONObject body) {
        if (body != null) {
            // Missing fields give a code of 0 and an empty description rather than null.
            return new O2ErrorResponse(
                    body.optInt("error_code"),
                    body.optString("error_description")
            );
        } else {
            return null;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
