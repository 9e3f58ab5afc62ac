/*
 * Validates every registration field when submit is tapped and calls requestRegistration only when
 * all of them pass. Each validator reads one value from RegisterFragment; on failure it sets an
 * error on that field's helper and returns null, on success it returns the value, trimmed to
 * digits for the phone. All seven validators run on every tap, even after one fails, so all
 * invalid fields show errors together after clearErrors has wiped the old ones.
 */
package ru.pelraro.mymusic.screen.auth;

import android.text.TextUtils;
import android.view.View;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.DayOfYear;

class SubmitClickListener implements View.OnClickListener {
	
	final RegisterFragment fragment;
	
	
	SubmitClickListener(RegisterFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// Wipes the previous errors first, so only problems from this attempt stay visible.
		fragment.clearErrors();
		String firstName = validateFirstName();
		String lastName = validateLastName();
		DayOfYear birthday = validateBirthday();
		Integer gender = validateGender();
		String email = validateEmail();
		String password = validatePassword();
		String phone = validatePhone();
		// A null from any validator means that field already shows an error, and no request is
		// sent.
		if (!(firstName == null || lastName == null || birthday == null || gender == null || email == null || password == null || phone == null)) {
			fragment.requestRegistration(firstName, lastName, birthday, gender, email, password, phone);
		}
	}
	
	/**
	 * Первый вызов для каждого поля - проверка на пустоту
	 * 
	 * @return null чтобы обозначить ошибку. Важно: устанавливанет ошибку, если она обнаружена
	 */
	private String validateFirstName() {
		String firstName = fragment.getFirstName();
		// Failing branches fall through to the return null at the end of the labelled block; break
		// OUT skips it and returns the value.
		OUT: {
			if (TextUtils.isEmpty(firstName)) {
				fragment.setHelperError(fragment.firstNameHelper, R.string.auth_error_first_name_empty);
			} else if (firstName.length() > 40) {
				// Rejects names longer than 40 characters, so 41 letters fail and 40 pass.
				fragment.setHelperError(fragment.firstNameHelper, R.string.auth_error_first_name_long);
			} else if (firstName.matches(RegisterFragment.CONTROL_CHARS_REGEX)) {
				// String.matches must match the whole name against CONTROL_CHARS_REGEX, not just a
				// part of it.
				fragment.setHelperError(fragment.firstNameHelper, R.string.auth_error_invalid_value);
			} else {
				break OUT;
			}
			
			return null;
		}
		return firstName;
	}
	
	private String validateLastName() {
		// Same three checks and 40-character limit as the first name, with last-name messages.
		String lastName = fragment.getLastName();
		OUT: {
			if (TextUtils.isEmpty(lastName)) {
				fragment.setHelperError(fragment.lastNameHelper, R.string.auth_error_last_name_empty);
			} else if (lastName.length() > 40) {
				fragment.setHelperError(fragment.lastNameHelper, R.string.auth_error_last_name_long);
			} else if (lastName.matches(RegisterFragment.CONTROL_CHARS_REGEX)) {
				fragment.setHelperError(fragment.lastNameHelper, R.string.auth_error_invalid_value);
			} else {
				break OUT;
			}

			return null;
		}
		return lastName;
	}
	
	private DayOfYear validateBirthday() {
		// Only presence is checked here, not the date's range.
		DayOfYear birthday = fragment.getBirthday();
		if (birthday == null) {
			fragment.setHelperError(fragment.birthdayHelper, R.string.auth_error_birthday_empty);
			return null;
		}
		return birthday;
	}
	
	private Integer validateGender() {
		// Index chosen in the gender dialog; null means nothing was picked yet.
		Integer gender = fragment.getGender();
		if (gender == null) {
			fragment.setHelperError(fragment.genderHelper, R.string.auth_error_gender_empty);
			return null;
		}
		return gender;
	}
	
	private String validateEmail() {
		String email = fragment.getEmail();
		OUT: {
			if (TextUtils.isEmpty(email)) {
				fragment.setHelperError(fragment.emailHelper, R.string.auth_error_email_empty);
			} else {
				String local = email.substring(0, email.indexOf('@'));
				if (local.length() < 4) {
					fragment.setHelperError(fragment.emailHelper, R.string.auth_error_email_short);
				} else if (local.length() > 31) {
					fragment.setHelperError(fragment.emailHelper, R.string.auth_error_email_long);
				} else if (!Character.isLetterOrDigit(local.charAt(0)) || !Character.isLetterOrDigit(local.charAt(local.length() - 1))) {
					fragment.setHelperError(fragment.emailHelper, R.string.auth_error_email_invalid_start_end);
				} else if (local.contains(" ")) {
					fragment.setHelperError(fragment.emailHelper, R.string.auth_error_email_no_spaces);
				} else {
					break OUT;
				}
			}

			return null;
		}
		
		return email;
	}
	
	private String validatePassword() {
		String password = fragment.getPassword();
		OUT: {
			// The length must be 6 to 40, so "abc12" with 5 characters fails.
			if (password.isEmpty() || password.length() < 6 || password.length() > 40) {
				fragment.setHelperError(fragment.passwordHelper, R.string.auth_error_password_invalid_length);
			} else if (password.matches("[0-9]*")) {
				// Passwords made only of digits, such as "123456", are rejected here.
				fragment.setHelperError(fragment.passwordHelper, R.string.auth_error_password_only_digits);
			} else if (password.matches(".*[а-яА-Я]+.*")) {
				// Any Cyrillic letter anywhere in the password rejects it.
				fragment.setHelperError(fragment.passwordHelper, R.string.auth_error_password_no_cyrillic);
			} else if (password.contains(" ")) {
				fragment.setHelperError(fragment.passwordHelper, R.string.auth_error_password_no_spaces);
			} else if (password.matches(RegisterFragment.ILLEGAL_CHARS_REGEX)) {
				// ILLEGAL_CHARS_REGEX has to match the whole password to reject it.
				fragment.setHelperError(fragment.passwordHelper, R.string.auth_error_invalid_value);
			} else {
				String email = fragment.getEmail();
				// Null when the email is empty, so the comparison below cannot match an empty
				// prefix.
				String emailPrefix = TextUtils.isEmpty(email) ? null : email.substring(0, email.indexOf('@'));
				String firstName = fragment.getFirstName();

				if (password.equals(email) || password.equals(emailPrefix) || password.equals(firstName)) {
					fragment.setHelperError(fragment.passwordHelper, R.string.auth_error_password_easy_to_guess);
				} else {
					boolean weak;
					// Otherwise the password is weak when it fully matches any regex in
					// WEAK_PASSWORD_PATTERNS; the loop stops at the first match.
					if (!password.matches("[0-9]*")) {
						weak = false;
						for (String pattern : RegisterFragment.WEAK_PASSWORD_PATTERNS) {
							if (password.matches(pattern)) {
								weak = true;
								break;
							}
						}
					} else {
						weak = true;
					}
					if (weak) {
						fragment.setHelperError(fragment.passwordHelper, R.string.auth_error_password_weak);
					} else {
						break OUT;
					}
				}
			}
			return null;
		}
		return password;
	}
	
	private String validatePhone() {
		// The typed phone is parsed with libphonenumber, checked, formatted as E.164 and returned
		// as digits only.
		String text = fragment.getPhone();
		if (TextUtils.isEmpty(text)) {
			fragment.setHelperError(fragment.phoneHelper, R.string.auth_error_phone_empty);
			return null;
		} else {
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

			String phone = null;
			try {
				String region = AppUtils.getSimCountry(fragment.getActivity(), true);

				// The SIM country acts as the default region for numbers typed without a leading
				// '+'.
				Phonenumber.PhoneNumber ph = phoneUtil.parse(text, region);
				if (phoneUtil.isValidNumber(ph)) {
					// For example, "+15551234567" is produced here, and the digit filter below
					// turns it into "15551234567".
					phone = phoneUtil.format(ph, PhoneNumberUtil.PhoneNumberFormat.E164);
				}
			} catch (NumberParseException e) {
				// A parse failure is reported and then handled like an invalid number.
				AppUtils.reportException(e);
			}

			if (phone == null) {
				fragment.setHelperError(fragment.phoneHelper, R.string.auth_error_phone_invalid);
				return null;
			}
			// Keeps only digits, which drops the leading '+' of the E.164 form.
			StringBuilder sb = new StringBuilder(phone.length());
			for (int i = 0; i < phone.length(); i++) {
				char c = phone.charAt(i);
				if (Character.isDigit(c)) {
					sb.append(c);
				}
			}
			return sb.toString();
		}
	}
}
