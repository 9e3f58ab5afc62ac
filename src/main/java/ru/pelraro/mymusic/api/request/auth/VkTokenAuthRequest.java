/*
 * Redirect OAuth2 request for the 'vk_token' social auth URL. It forwards an existing access
 * token, its expiry and a scope alongside the base client_id and o2client parameters.
 */
package ru.pelraro.mymusic.api.request.auth;

import java.util.Map;
import ru.pelraro.mymusic.utils.Constants;

public class VkTokenAuthRequest extends OAuth2Request {

  private static final String DEFAULT_SCOPE = "scope=email,offline,audio";

  private String accessToken;
  private String expires;

  public VkTokenAuthRequest(String clientId, String accessToken, String expires) {
    super(clientId);

    this.accessToken = accessToken;
    this.expires = expires;
  }

  @Override
  protected void putParams(Map<String, String> params) {
    super.putParams(params);

    params.put("access_token", accessToken);
    // The expiry is passed through as the caller's string, without parsing.
    params.put("expires", expires);
    params.put("scope", DEFAULT_SCOPE);
  }

  @Override
  protected String getAuthUrl() {
    return Constants.getSocialAuthUrl("vk_token");
  }
}
