/*
 * Sorts an OAuth error reply into one of three known failures, and returns null for anything else.
 */
package ru.pelraro.mymusic.api.request.auth;

import com.lanberen.hlplib.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.utils.AppUtils;

public enum AuthError {

  INVALID_GRANT,
  MRIM_DISABLED,
  SUSPENDED;

  public static AuthError parse(String responseText) {
    try {
      // A null response leads to parseJson(null), which returns null; malformed JSON is reported
      // and also yields null.
      return parseJson(responseText != null ? new JSONObject(responseText) : null);
    }
    catch (JSONException e) {
      AppUtils.reportException(e);
    }

    return null;
  }

  public static AuthError parseJson(JSONObject json) {
    if (json != null) {
      String error = JsonUtils.getStringOrNull(json, "error");
      String errorDescription = JsonUtils.getStringOrNull(json, "error_description");

      if (error != null) {
        // invalid_request only maps to a value when error_description is MRIM_DISABLED or SUSPEND.
        // For example, an invalid_request error with any other description falls through to null,
        // as does any other error value.
        switch (error) {
          case "invalid_grant":
            return INVALID_GRANT;

          case "invalid_request":
            if (errorDescription != null) {
              switch (errorDescription) {
                case "MRIM_DISABLED":
                  return MRIM_DISABLED;

                case "SUSPEND":
                  return SUSPENDED;
              }
            }
            break;
        }
      }
    }

    return null;
  }
}
