/*
 * Redirect OAuth2 request aimed at the social auth URL for 'ok'. It adds a token parameter to the
 * base query, and the constructor's first argument becomes the client_id.
 */
package ru.pelraro.mymusic.api.request.auth;

import java.util.Map;
import ru.pelraro.mymusic.utils.Constants;

public class OkRedirectAuthRequest extends OAuth2Request {

  private String token;

  public OkRedirectAuthRequest(String accessToken, String token) {
    super(accessToken);

    this.token = token;
  }

  @Override
  protected void putParams(Map<String, String> params) {
    super.putParams(params);

    params.put("token", token);
  }

  @Override
  protected String getAuthUrl() {
    return Constants.getSocialAuthUrl("ok");
  }
}
