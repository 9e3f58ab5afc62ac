/*
 * Token-endpoint request with grant_type app_refresh_token. Besides the inherited client
 * credentials, it sends a fixed app_client_id and the refresh token given to the constructor,
 * unlike TokenRefreshRequest, which reads its token from preferences.
 */
package ru.pelraro.mymusic.api.request.auth;

import android.content.Context;

import com.lanberen.hlplib.net.NameValuePair;

import java.util.List;

public class RefreshTokenAuthRequest extends ClientAuthRequest {

  private final String refreshToken;

  public RefreshTokenAuthRequest(String refreshToken) {
    this.refreshToken = refreshToken;
  }

  @Override
  public void addParams(Context context, List<NameValuePair> params) {
    super.addParams(context, params);

    params.add(new NameValuePair("grant_type", "app_refresh_token"));
    params.add(new NameValuePair("app_client_id", "YOUR_APP_CLIENT_ID"));
    params.add(new NameValuePair("refresh_token", refreshToken));
  }
}
