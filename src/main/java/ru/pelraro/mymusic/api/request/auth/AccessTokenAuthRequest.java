/*
 * Token-endpoint request that exchanges an existing access token. It adds the shared client
 * credentials through the superclass, then the access_token grant type, the token itself and a
 * fixed client id parameter.
 */
package ru.pelraro.mymusic.api.request.auth;

import android.content.Context;

import com.lanberen.hlplib.net.NameValuePair;

import java.util.List;

public class AccessTokenAuthRequest extends ClientAuthRequest {

  private final String accessToken;

  public AccessTokenAuthRequest(String accessToken) {
    this.accessToken = accessToken;
  }

  @Override
  public void addParams(Context context, List<NameValuePair> params) {
    super.addParams(context, params);

    params.add(new NameValuePair("grant_type", "access_token"));
    params.add(new NameValuePair("access_token", accessToken));

    params.add(new NameValuePair("mailru_client_id", "auth.pelraro.ru"));
  }
}
