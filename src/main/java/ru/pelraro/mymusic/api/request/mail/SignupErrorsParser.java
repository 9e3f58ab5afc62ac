/*
 * Turns a signup reply into errors. checkResponse treats any status other than 200 as failure and
 * throws UserSignupException carrying the list that parseErrors builds. parseErrors walks the body
 * object's keys and maps each key to a SignupFieldError field code through getFieldCode. It maps
 * each error name to a string resource through the three message helpers and keeps only the pairs
 * that resolve to a resource.
 */
package ru.pelraro.mymusic.api.request.mail;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.R;

class SignupErrorsParser {
	public static final String JSON_REG_TOKEN_CODE = "reg_token.value";
	//Телефон внутри поля "phones"
	public static final String JSON_PHONES = "phones[";
	public static final String JSON_PASSWORD = "password";
	public static final String JSON_LOGIN = "login";
	public static final String JSON_BIRTHDAY = "birthday";
	public static final String JSON_FIRST_NAME = "name.first";
	public static final String JSON_LAST_NAME = "name.last";

	public static final String JSON_ERROR = "error";
	//Значение поля имеет неправильный формат
	public static final String JSON_ERROR_INVALID = "invalid";
	//Отсутствует необходимое поле или все поля
	public static final String JSON_ERROR_REQUIRED = "required";
	public static final String JSON_ERROR_REQUIRED_ANY = "required_any";
	//Аккаунт с таким логином уже есть
	public static final String JSON_ERROR_EXIST = "exists";
	//Телефон привязан к максимальному количеству аккаунтов
	public static final String JSON_ERROR_REACHED_ACCOUNTS = "reached_accounts";
	public static final String JSON_ERROR_ONLY_DIGITS = "invalid_only_digits";
	//Пароль совпадает с именем аккаунта
	public static final String JSON_ERROR_AS_USERNAME = "invalid_as_username";
	public static final String JSON_ERROR_AS_SECRET = "invalid_as_secret";
	public static final String JSON_ERROR_LIKE_USERNAME = "invalid_like_username";
	public static final String JSON_ERROR_WEAK = "invalid_weak";


	public static void checkResponse(JSONObject response) throws JSONException, UserSignupException {
		// optInt gives 0 when status is missing or not numeric, so such a reply also counts as a
		// failure.
		int status = response.optInt("status");
		if (status != 200) {
			throw new UserSignupException(status, parseErrors(response));
		}
	}

	/**
	 * Returns -1 for unknown keys. None of the helpers or branches in parseErrors give a message
	 * for -1, so such fields never produce an entry.
	 */
	private static int getFieldCode(String name) {
		switch (name) {
			case JSON_FIRST_NAME:
				return SignupFieldError.FIELD_FIRST_NAME;
			case JSON_LAST_NAME:
				return SignupFieldError.FIELD_LAST_NAME;
			case JSON_BIRTHDAY:
				return SignupFieldError.FIELD_BIRTHDAY;
			case JSON_LOGIN:
				return SignupFieldError.FIELD_LOGIN;
			case JSON_PASSWORD:
				return SignupFieldError.FIELD_PASSWORD;
			case JSON_REG_TOKEN_CODE:
				return SignupFieldError.FIELD_SMS_CODE;
			default:
				// Handled in default because case labels need exact strings, while phone keys vary
				// after the prefix.
				if (name.startsWith(JSON_PHONES)) {
					return SignupFieldError.FIELD_PHONE;
				} else {
					return -1;
				}
		}
	}

	@StringRes
	private static int getRequiredErrorMsg(int code) {
		switch (code) {
			case SignupFieldError.FIELD_FIRST_NAME:
				return R.string.signup_error_first_name_required;
			case SignupFieldError.FIELD_LAST_NAME:
				return R.string.signup_error_last_name_required;
			case SignupFieldError.FIELD_BIRTHDAY:
				return R.string.signup_error_birthday_required;
			case SignupFieldError.FIELD_LOGIN:
				return R.string.signup_error_login_required;
			case SignupFieldError.FIELD_PASSWORD:
				return R.string.signup_error_password_required;
			case SignupFieldError.FIELD_SMS_CODE:
				return R.string.signup_error_sms_code_required;
			case SignupFieldError.FIELD_PHONE:
				return R.string.signup_error_phone_required;
			// A 0 result tells parseErrors to drop the field.
			default:
				return 0;
		}
	}

	@StringRes
	private static int getInvalidErrorMsg(int code) {
		switch (code) {
			case SignupFieldError.FIELD_FIRST_NAME:
			case SignupFieldError.FIELD_LAST_NAME:
			case SignupFieldError.FIELD_BIRTHDAY:
			case SignupFieldError.FIELD_LOGIN:
			case SignupFieldError.FIELD_PASSWORD:
			case SignupFieldError.FIELD_PHONE:
				// Every field except the SMS code shares one generic invalid message.
				return R.string.signup_error_invalid;
			case SignupFieldError.FIELD_SMS_CODE:
				return R.string.signup_error_sms_code_invalid;
			default:
				return 0;
		}
	}

	@StringRes
	private static int getPasswordErrorMsg(String code) {
		// Takes the raw error name rather than a field code, because password errors differ only
		// by name. The as_username, as_secret and like_username variants share one message.
		switch (code) {
			case JSON_ERROR_ONLY_DIGITS:
				return R.string.signup_error_password_invalid_only_digits;
			case JSON_ERROR_AS_USERNAME:
			case JSON_ERROR_AS_SECRET:
			case JSON_ERROR_LIKE_USERNAME:
				return R.string.signup_error_password_invalid_same_login;
			case JSON_ERROR_WEAK:
				return R.string.signup_error_password_invalid_weak;
			default:
				return 0;
		}
	}

	public static List parseErrors(JSONObject response) throws JSONException {
		List result = new ArrayList();
		JSONObject bodyJson = response.optJSONObject("body");
		if (bodyJson != null) {
			for (Iterator i = bodyJson.keys(); i.hasNext(); ) {
				String fieldName = (String)i.next();
				// getJSONObject throws JSONException if a body value is not an object; that aborts
				// the whole parse and leaves checkResponse with that exception instead of
				// UserSignupException.
				JSONObject fieldJson = bodyJson.getJSONObject(fieldName);
				String errorName = fieldJson.optString(JSON_ERROR);
				if (!TextUtils.isEmpty(errorName)) {
					int fieldCode = getFieldCode(fieldName);
					@StringRes
					int errorMsgResId = 0;
					// Names are tested in order. invalid and required apply to any field, exists
					// only to login, and reached_accounts only to phone. Any other name on the
					// password field goes to getPasswordErrorMsg. E.g.
					// {"login":{"error":"exists"}} yields a login entry, while the same error
					// under a phones[ key yields nothing.
					if (JSON_ERROR_INVALID.equals(errorName)) {
						errorMsgResId = getInvalidErrorMsg(fieldCode);
					} else if (JSON_ERROR_REQUIRED.equals(errorName) ||
							JSON_ERROR_REQUIRED_ANY.equals(errorName)) {
						errorMsgResId = getRequiredErrorMsg(fieldCode);
					} else if (fieldCode == SignupFieldError.FIELD_LOGIN &&
							JSON_ERROR_EXIST.equals(errorName)) {
						errorMsgResId = R.string.signup_error_login_exist;
					} else if (fieldCode == SignupFieldError.FIELD_PHONE &&
							JSON_ERROR_REACHED_ACCOUNTS.equals(errorName)) {
						errorMsgResId = R.string.signup_error_phone_reached_accounts;
					} else if (fieldCode == SignupFieldError.FIELD_PASSWORD) {
						errorMsgResId = getPasswordErrorMsg(errorName);
					}
					// 0 here means no helper or branch resolved a message, so the field is
					// skipped.
					if (errorMsgResId > 0) {
						result.add(new SignupFieldError(fieldCode, errorMsgResId));
					}
				}
			}
		}
		// Empty when body is missing or no entry resolved.
		return result;
	}
}
