/*
 * Refresh-token grant that reads the stored refresh token from AppPreferences while the parameters
 * are built, so it sends whatever token is saved at that moment. scheduleRefresh hands a new
 * TokenRefreshTask to one static SharedCallRunner that all callers share.
 */
package ru.pelraro.mymusic.api.request.auth;

import android.content.Context;

import com.lanberen.hlplib.net.NameValuePair;

import java.util.List;

import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.utils.SharedCallRunner;

public class TokenRefreshRequest extends ClientAuthRequest {

  private static final SharedCallRunner executor = new SharedCallRunner();

  public static void scheduleRefresh(Context context) throws AuthException {
    executor.execute(new TokenRefreshTask(context));
  }

  @Override
  public void addParams(Context context, List<NameValuePair> params) {
    super.addParams(context, params);

    params.add(new NameValuePair("grant_type", "refresh_token"));
    params.add(new NameValuePair("refresh_token", AppPreferences.getAuthRefreshToken()));
  }
}
