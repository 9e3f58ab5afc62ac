/*
 * Token-endpoint request using the cookie grant. The client credentials come from the superclass,
 * followed by grant_type cookie and the cookie value passed to the constructor.
 */
package ru.pelraro.mymusic.api.request.auth;

import android.content.Context;

import com.lanberen.hlplib.net.NameValuePair;

import java.util.List;

public class CookieAuthRequest extends ClientAuthRequest {

  private final String cookie;

  public CookieAuthRequest(String cookie) {
    this.cookie = cookie;
  }

  @Override
  public void addParams(Context context, List<NameValuePair> params) {
    super.addParams(context, params);

    params.add(new NameValuePair("grant_type", "cookie"));
    params.add(new NameValuePair("cookie", cookie));
  }
}
