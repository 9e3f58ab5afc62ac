package ru.pelraro.mymusic.api.request.auth;

/**
 * Old-client name of the password grant: the login and password are sent as PasswordAuthRequest
 * sends them.
 */
public class CredentialsAuthTokenRequest extends PasswordAuthRequest {

  public CredentialsAuthTokenRequest(String login, String password) {
    super(login, password);
  }
}
