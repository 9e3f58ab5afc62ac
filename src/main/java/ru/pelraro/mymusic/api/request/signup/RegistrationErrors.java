/*
 * Turns the JSON error reply of registration calls into a list of FieldError entries that carry
 * string resources. checkStatus throws a RegistrationException when the JSON status is not 200.
 * parseErrors walks each key of the body object, maps the key to a numeric field code and picks a
 * resource based on the error type. Entries with no matching resource are dropped, so the list can
 * be empty even when the call failed.
 */
package ru.pelraro.mymusic.api.request.signup;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.R;

class RegistrationErrors {

  // fields...
  public static final String KEY_FIRST_NAME = "name.first";
  public static final String KEY_LAST_NAME = "name.last";
  public static final String KEY_BIRTHDAY = "birthday";
  public static final String KEY_PHONES = "phones[";
  public static final String KEY_LOGIN = "login";
  public static final String KEY_PASSWORD = "password";
  public static final String KEY_REG_TOKEN = "reg_token.value";


  // errors...
  public static final String KEY_ERROR = "error";
  public static final String ERROR_INVALID = "invalid";
  public static final String ERROR_REQUIRED = "required";
  public static final String ERROR_REQUIRED_ANY = "required_any";

  /**
   * reached_accounts is acted on only for phone keys.
   */
  public static final String ERROR_REACHED_ACCOUNTS = "reached_accounts";

  // специальные...
  public static final String ERROR_EXISTS = "exists";
  public static final String ERROR_ONLY_DIGITS = "invalid_only_digits";
  public static final String ERROR_AS_USERNAME = "invalid_as_username";
  public static final String ERROR_AS_SECRET = "invalid_as_secret";
  public static final String ERROR_WEAK = "invalid_weak";
  public static final String ERROR_LIKE_USERNAME = "invalid_like_username";

  public static void checkStatus(JSONObject json) throws JSONException, RegistrationException {
    // optInt returns 0 when status is missing or not numeric, and that also counts as a failure.
    int status = json.optInt("status");
    if (status != 200) {
      throw new RegistrationException(status, parseErrors(json));
    }
  }

  // field codes: 0 first name, 1 last name, 2 birthday, 3 login (e-mail), 4 password, 5 phone, 6 confirmation code
  private static int getFieldCode(String field) {
    // Phone keys carry an index after 'phones[', so any key with that prefix maps to 5 before the
    // exact-key switch runs.
    if (field.startsWith(KEY_PHONES)) {
      return 5;
    }

    switch (field) {
      case KEY_FIRST_NAME:
        return 0;

      case KEY_LAST_NAME:
        return 1;

      case KEY_BIRTHDAY:
        return 2;

      case KEY_LOGIN:
        return 3;

      case KEY_PASSWORD:
        return 4;

      case KEY_REG_TOKEN:
        return 6;

      // Unknown keys get -1, and every resource branch in parseErrors maps -1 to 0, so such
      // entries are dropped.
      default:
        return -1;
    }
  }

  /**
   * Fields 0 to 5 share a generic invalid-value message; only the confirmation code (6) has its
   * own.
   */
  private static int getInvalidValueRes(int fieldCode) {
    switch (fieldCode) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
        return R.string.auth_error_invalid_value;

      case 6:
        return R.string.auth_error_code_invalid;

      default:
        return 0;
    }
  }

  private static int getEmptyValueRes(int fieldCode) {
    switch (fieldCode) {
      case 0:
        return R.string.auth_error_first_name_empty;

      case 1:
        return R.string.auth_error_last_name_empty;

      case 2:
        return R.string.auth_error_birthday_empty;

      case 3:
        return R.string.auth_error_email_empty;

      case 4:
        return R.string.auth_error_password_empty;

      case 5:
        return R.string.auth_error_phone_empty;

      case 6:
        return R.string.auth_error_code_empty;

      default:
        return 0;
    }
  }

  /**
   * Returns 0 for any password error type not listed, so those errors are dropped.
   */
  private static int getPasswordErrorRes(String error) {
    switch (error) {
      case ERROR_ONLY_DIGITS:
        return R.string.auth_error_password_only_digits;

      case ERROR_WEAK:
        return R.string.auth_error_password_weak;

      case ERROR_AS_USERNAME:
      case ERROR_AS_SECRET:
      case ERROR_LIKE_USERNAME:
        return R.string.auth_error_password_easy_to_guess;

      default:
        return 0;
    }
  }

  /**
   * Returns an empty list when body is missing or not an object. getJSONObject throws
   * JSONException if a value under a body key is not itself an object.
   */
  public static List<FieldError> parseErrors(JSONObject json) throws JSONException {
    List<FieldError> list = new ArrayList<>();

    JSONObject errorBody = json.optJSONObject("body");
    if (errorBody != null) {
      Iterator<String> iterator = errorBody.keys();
      while (iterator.hasNext()) {
        String errorKey = iterator.next();
        JSONObject errorJson = errorBody.getJSONObject(errorKey);

        // optString returns an empty string when error is missing, so such entries are skipped.
        String errorType = errorJson.optString(KEY_ERROR);
        if (!TextUtils.isEmpty(errorType)) {
          int fieldCode = getFieldCode(errorKey);

          int errorRes;

          // Generic types are checked before field-specific ones. For example, a password key with
          // error 'invalid' gets the generic invalid-value resource, while 'invalid_weak' reaches
          // getPasswordErrorRes and gets the weak-password message.
          if (ERROR_INVALID.equals(errorType)) {
            errorRes = getInvalidValueRes(fieldCode);
          }
          else if (ERROR_REQUIRED.equals(errorType) || ERROR_REQUIRED_ANY.equals(errorType)) {
            errorRes = getEmptyValueRes(fieldCode);
          }
          else if (fieldCode == 3 && ERROR_EXISTS.equals(errorType)) {
            errorRes = R.string.auth_error_email_exists;
          }
          else if (fieldCode == 5 && ERROR_REACHED_ACCOUNTS.equals(errorType)) {
            errorRes = R.string.auth_error_reached_accounts;
          }
          else if (fieldCode == 4) {
            errorRes = getPasswordErrorRes(errorType);
          }
          else {
            errorRes = 0;
          }

          // Android resource ids are positive, so 0 here means there is no message and the entry
          // is left out.
          if (errorRes > 0) {
            list.add(new FieldError(fieldCode, errorRes));
          }
        }
      }
    }

    return list;
  }
}
