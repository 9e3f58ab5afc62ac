/*
 * Carries the status of a failed signup reply and the field errors that SignupErrorsParser built
 * from its body.
 */
package ru.pelraro.mymusic.api.request.mail;

import java.util.List;

public class UserSignupException extends Exception {
	public static final int STATUS_SMS_CODE_SEND_LIMIT = 429;
	public static final int STATUS_SMS_CODE_CHECK_LIMIT = 449;

	private final int mStatus;
	/**
	 * Raw list of SignupFieldError, possibly empty.
	 */
	private final List mErrors;

	public UserSignupException(int status, List errors) {
		mStatus = status;
		mErrors = errors;
	}

	public int getStatus() {
		return mStatus;
	}

	public List getErrors() {
		return mErrors;
	}
}
