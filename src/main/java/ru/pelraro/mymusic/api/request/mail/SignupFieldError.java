/*
 * Pairs a signup field code with the string resource describing its error, as built by
 * SignupErrorsParser.
 */
package ru.pelraro.mymusic.api.request.mail;

import android.support.annotation.StringRes;

public class SignupFieldError {
	public static final int FIELD_FIRST_NAME = 0;
	public static final int FIELD_LAST_NAME = 1;
	public static final int FIELD_BIRTHDAY = 2;
	public static final int FIELD_LOGIN = 3;
	public static final int FIELD_PASSWORD = 4;
	public static final int FIELD_PHONE = 5;
	public static final int FIELD_SMS_CODE = 6;
	public static final int FIELD_GENDER = 7;

	/**
	 * Holds one of the FIELD_ constants above when SignupErrorsParser creates the error.
	 */
	public final int fieldCode;
	public final @StringRes int errorResId;

	public SignupFieldError(int fieldCode, @StringRes int errorResId) {
		this.fieldCode = fieldCode;
		this.errorResId = errorResId;
	}
}
