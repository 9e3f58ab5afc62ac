package ru.pelraro.mymusic.api.request.auth;

/**
 * Old-client name of the MyWorld token exchange: the account's token goes out in the
 * app_refresh_token grant of RefreshTokenAuthRequest.
 */
public class ExchangeMwTokenRequest extends RefreshTokenAuthRequest {

  public ExchangeMwTokenRequest(String mwToken) {
    super(mwToken);
  }
}
