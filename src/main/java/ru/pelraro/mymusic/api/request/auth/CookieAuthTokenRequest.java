package ru.pelraro.mymusic.api.request.auth;

/**
 * Old-client name of the cookie grant: trades the mail account token as CookieAuthRequest does.
 */
public class CookieAuthTokenRequest extends CookieAuthRequest {

  public CookieAuthTokenRequest(String cookie) {
    super(cookie);
  }
}
