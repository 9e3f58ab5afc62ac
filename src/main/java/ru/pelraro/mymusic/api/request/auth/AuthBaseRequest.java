/*
 * Base for requests sent to the OAuth URL from Constants. Any non-success HTTP status becomes an
 * AuthException carrying the AuthError parsed from the body, and a successful reply with an empty
 * body is rejected.
 */
package ru.pelraro.mymusic.api.request.auth;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import ru.pelraro.mymusic.api.StringRequest;
import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.Constants;

public abstract class AuthBaseRequest extends StringRequest {

  @Override
  protected Uri buildUri(Context context) {
    return Uri.parse(Constants.getOAuthUrl());
  }

  @Override
  protected void handleError(Context context, int httpStatusCode, String responseText) throws AuthException {
    if (!isSuccess(httpStatusCode)) {
      AppLog.error("AuthRequest", "Login failed: " + responseText);

      // AuthError.parse returns null for unrecognised or unparsable bodies, so getError() on this
      // exception can be null.
      throw new AuthException(AuthError.parse(responseText));
    }
    else if (TextUtils.isEmpty(responseText)) {
      throw new IllegalStateException("No response text");
    }
  }
}
