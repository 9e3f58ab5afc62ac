package ru.pelraro.mymusic.api.request.signup;

import java.util.List;

/**
 * Result of a user-exists check. alternatives is null when the server offered none; otherwise it
 * holds the suggested e-mails in reply order.
 */
public final class UserExistsResult {

  public final boolean exists;
  public final List<String> alternatives;

  UserExistsResult(boolean exists, List<String> alternatives) {
    this.exists = exists;
    this.alternatives = alternatives;
  }
}
