/*
 * Checked exception carrying the parsed AuthError, which is null when the server's error was not
 * recognised.
 */
package ru.pelraro.mymusic.api.request.auth;

public class AuthException extends Exception {

  private final AuthError error;

  public AuthException(AuthError error) {
    this.error = error;
  }

  public AuthError getError() {
    return error;
  }
}
