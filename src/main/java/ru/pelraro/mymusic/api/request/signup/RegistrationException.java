/*
 * Checked exception thrown by registration requests. It carries the JSON status code and the field
 * errors parsed from the reply, and that list may be empty.
 */
package ru.pelraro.mymusic.api.request.signup;

import java.util.List;

public class RegistrationException extends Exception {

  /**
   * Named status values that callers can compare with getStatusCode().
   */
  public static final int STATUS_RETRY_WITH = 449;
  public static final int STATUS_TOO_MANY_REQUESTS	= 429;

  private final int statusCode;
  private final List<FieldError> errors;

  public RegistrationException(int statusCode, List<FieldError> errors) {
    this.statusCode = statusCode;
    this.errors = errors;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public List<FieldError> getErrors() {
    return errors;
  }
}
