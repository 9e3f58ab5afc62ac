package ru.pelraro.mymusic.api.request.signup;

import android.support.annotation.StringRes;

/**
 * One field error from a signup response: the field code from RegistrationErrors (0 first name,
 * 1 last name, 2 birthday, 3 login, 4 password, 5 phone, 6 confirmation code) and the message to
 * show for it.
 */
public class FieldError {

  public final int field;
  public final @StringRes int errorTextId;

  public FieldError(int field, @StringRes int errorTextId) {
    this.field = field;
    this.errorTextId = errorTextId;
  }
}
