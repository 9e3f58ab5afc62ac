package ru.pelraro.mymusic.api.request.auth;

import android.content.Context;

/**
 * Old-client name of the session refresh. executeSynchronized runs the refresh shared by all
 * TokenRefreshRequest callers and returns once the new tokens are saved; a refused refresh throws
 * AuthException.
 */
public class RefreshAuthTokenRequest extends TokenRefreshRequest {

  public static void executeSynchronized(Context context) throws AuthException {
    scheduleRefresh(context);
  }
}
