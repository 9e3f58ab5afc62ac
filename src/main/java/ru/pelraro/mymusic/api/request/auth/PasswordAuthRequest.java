/*
 * Token-endpoint password grant. After the client credentials from the superclass, it sends
 * grant_type password, the e-mail as username and the password; the superclass parses the reply
 * into AuthInfo.
 */
package ru.pelraro.mymusic.api.request.auth;

import android.content.Context;

import com.lanberen.hlplib.net.NameValuePair;

import java.util.List;

public class PasswordAuthRequest extends ClientAuthRequest {

  private final String email;
  private final String password;

  public PasswordAuthRequest(String email, String password) {
    this.email = email;
    this.password = password;
  }

  @Override
  public void addParams(Context context, List<NameValuePair> params) {
    super.addParams(context, params);

    params.add(new NameValuePair("grant_type", "password"));
    params.add(new NameValuePair("username", email));
    params.add(new NameValuePair("password", password));
  }
}
