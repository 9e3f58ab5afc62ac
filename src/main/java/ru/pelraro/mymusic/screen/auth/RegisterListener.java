/*
 * Each check method reads one value from RegisterFragment, shows an error in that field's helper
 * on failure and returns null, or otherwise returns the accepted value. onClick clears earlier
 * errors, runs all seven checks and calls requestRegistration only when none of them returned
 * null.
 */
package ru.pelraro.mymusic.screen.auth;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.DayOfYear;
import ru.pelraro.mymusic.utils.MwUtils;

/**
 * The register button. From the welcome fragment it starts RegisterActivity; on the registration
 * form it validates every field and sends the signup request.
 */
class RegisterListener implements View.OnClickListener {
    /**
     * Exactly one of these two fields is non-null, set by whichever constructor was used, and
     * onClick branches on welcomeFragment.
     */
    final WelcomeFragment welcomeFragment;
    final RegisterFragment fragment;

    RegisterListener(final WelcomeFragment fragment) {
        this.welcomeFragment = fragment;
        this.fragment = null;
    }

    RegisterListener(RegisterFragment fragment) {
        this.welcomeFragment = null;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // From the welcome fragment the button only opens the registration screen.
        if (welcomeFragment != null) {
            welcomeFragment.startActivity(new Intent(welcomeFragment.getActivity(), RegisterActivity.class));
            return;
        }
        // Clearing first means only the errors from this click stay visible.
        fragment.clearErrors();

        // The checks run as separate statements, not one chained condition, so one failure does
        // not stop later fields from being checked and marked.
        String firstName = checkFirstName();
        String lastName = checkLastName();
        DayOfYear birthdate = checkBirthday();
        Integer gender = checkGender();
        String email = checkEmail();
        String password = checkPassword();
        String phone = checkPhone();

        if (firstName != null && lastName != null
                && birthdate != null && gender != null
                && email != null && password != null && phone != null) {

            fragment.requestRegistration(firstName, lastName, birthdate,
                    gender, email, password, phone);
        }
    }

    /**
     * Accepts a non-empty name of at most 40 (0x28) characters that does not match
     * CONTROL_CHARS_REGEX as a whole string. For example, a 41-character name gets mw_str_34. The
     * first failing rule sets the error.
     */
    private String checkFirstName() {

        String firstName = null;
        String name = fragment.getFirstName();

        if (TextUtils.isEmpty(name)) {

            fragment.setHelperError(fragment.firstNameHelper, R.string.mw_str_33);
        } else if (name.length() > 0x28) {

            fragment.setHelperError(fragment.firstNameHelper, R.string.mw_str_34);
        } else if (name.matches(RegisterFragment.CONTROL_CHARS_REGEX)) {

            fragment.setHelperError(fragment.firstNameHelper, R.string.mw_str_36);
        } else {
            firstName = name;
        }

        return firstName;
    }

    /**
     * Follows the same rules and limits as checkFirstName, using the last-name helper and its own
     * empty and length messages.
     */
    private String checkLastName() {

        String lastName = null;
        String lName = fragment.getLastName();

        if (TextUtils.isEmpty(lName)) {

            fragment.setHelperError(fragment.lastNameHelper, R.string.mw_str_37);
        } else if (lName.length() > 0x28) {

            fragment.setHelperError(fragment.lastNameHelper, R.string.mw_str_38);
        } else if (lName.matches(RegisterFragment.CONTROL_CHARS_REGEX)) {

            fragment.setHelperError(fragment.lastNameHelper, R.string.mw_str_36);
        } else {
            lastName = lName;
        }

        return lastName;
    }

    /**
     * Birthday and gender only need a value. A null from the fragment sets the helper error and is
     * passed on as null.
     */
    private DayOfYear checkBirthday() {
        DayOfYear birthday = fragment.getBirthday();

        if (birthday == null) {

            fragment.setHelperError(fragment.birthdayHelper, R.string.mw_str_8);
            birthday = null;
        }

        return birthday;
    }

    private Integer checkGender() {
        Integer gender = fragment.getGender();

        if (gender == null) {

            fragment.setHelperError(fragment.genderHelper, R.string.mw_str_35);
            gender = null;
        }

        return gender;
    }

    /**
     * Checks the text before the first '@': it must be 4 to 31 characters long, begin and end with
     * a letter or digit, and contain no space. For example, "abc@mail" fails on length with
     * mw_str_12, and "_abcd@mail" fails on its first character with mw_str_09.
     */
    private String checkEmail() {
        String email = null;
        String eml = fragment.getEmail();

        if (TextUtils.isEmpty(eml)) {
            fragment.setHelperError(fragment.emailHelper, R.string.mw_str_07);
        } else {
            String domain = eml.substring(0, eml.indexOf('@'));
            if (domain.length() < 0x04) {
                fragment.setHelperError(fragment.emailHelper, R.string.mw_str_12);
            } else if (domain.length() > 31) {
                fragment.setHelperError(fragment.emailHelper, R.string.mw_str_10);
            } else if (!Character.isLetterOrDigit(domain.charAt(0)) || !Character.isLetterOrDigit(domain.charAt(domain.length() - 1))) {
                fragment.setHelperError(fragment.emailHelper, R.string.mw_str_09);
            } else {
                if(domain.contains(" ")) {
                    fragment.setHelperError(fragment.emailHelper, R.string.mw_str_11);
                } else {
                    email = eml;
                }
            }
        }

        return email;
    }

    /**
     * The rules run in order and the first failure wins: length 6 to 40, not all digits, no letter
     * in а-я or А-Я, no space, and no whole match of ILLEGAL_CHARS_REGEX. The password must also
     * differ from the email, its part before '@' and the first name. For example, "123456" passes
     * the length rule but fails with mw_str_28.
     */
    private String checkPassword() {
        String password = null;
        String pswrd = fragment.getPassword();

        if (pswrd.isEmpty() || pswrd.length() < 6 || pswrd.length() > 40) {

            fragment.setHelperError(fragment.passwordHelper, R.string.mw_str_23);
        } else if (pswrd.matches("[0-9]*")) {
            fragment.setHelperError(fragment.passwordHelper, R.string.mw_str_28);
        } else if (pswrd.matches(".*[а-яА-Я]+.*")) {

            fragment.setHelperError(fragment.passwordHelper, R.string.mw_str_26);
        } else if (pswrd.contains(" ")) {

            fragment.setHelperError(fragment.passwordHelper, R.string.mw_str_27);
        } else if (pswrd.matches(RegisterFragment.ILLEGAL_CHARS_REGEX)) {

            fragment.setHelperError(fragment.passwordHelper, R.string.mw_str_36);
        } else {

            String eml = fragment.getEmail();
            // With an empty email this is null, and equals(null) is false, so only a non-empty
            // email can match.
            String domain = TextUtils.isEmpty(eml) ? null : eml.substring(0, eml.indexOf('@'));
            String name = fragment.getFirstName();

            boolean equals = pswrd.equals(eml) || pswrd.equals(domain) || pswrd.equals(name);

            if (equals) {
                fragment.setHelperError(fragment.passwordHelper, R.string.mw_str_29);
            } else {
                boolean digits = pswrd.matches("[0-9]*");

                if (!digits) {
                    String[] weakPasswords = RegisterFragment.WEAK_PASSWORD_PATTERNS;

                    // Scans the patterns in array order. The first whole-string match sets digits
                    // to true and stops the loop, while running past the end leaves it false,
                    // which accepts the password.
                    int i = 0;
                    while (true) {

                        int count = weakPasswords.length;
                        if (i >= count) {

                            digits = false;
                            break;
                        }
                        if (pswrd.matches(weakPasswords[i])) {

                            digits = true;
                            break;
                        }
                        i++;
                    }
                }

                if (digits) {

                    fragment.setHelperError(fragment.passwordHelper, R.string.mw_str_30);
                } else {
                    password = pswrd;
                }
            }
        }

        return password;
    }

    /**
     * Parses the input using the region from MwUtils.getSimCountryIso as the default, and keeps it
     * only if libphonenumber judges it valid. A parse error goes to MwUtils.handleException and,
     * like an invalid number, ends in mw_enter_valid_phone.
     */
    private String checkPhone() {
        String phone = null;
        String phoneNumber = fragment.getPhone();

        if (TextUtils.isEmpty(phoneNumber)) {

            fragment.setHelperError(fragment.phoneHelper, R.string.mw_enter_phone_hint);
        } else {

            String formattedPhone = null;

            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

            try {
                Phonenumber.PhoneNumber phoneNum = phoneNumberUtil.parse(phoneNumber, MwUtils.getSimCountryIso(fragment.getActivity(), true));
                if (phoneNumberUtil.isValidNumber(phoneNum)) {
                    formattedPhone = phoneNumberUtil.format(phoneNum, PhoneNumberUtil.PhoneNumberFormat.E164);
                }
            } catch (NumberParseException e) {
                MwUtils.handleException(e);
            }

            if (formattedPhone == null) {
                fragment.setHelperError(fragment.phoneHelper, R.string.mw_enter_valid_phone);
            } else {
                // keep only the digits of the E.164 form, dropping the leading '+'
                StringBuilder sb = new StringBuilder(formattedPhone.length());

                for (int i = 0; i < formattedPhone.length(); i++) {
                    char digit = formattedPhone.charAt(i);
                    if (Character.isDigit(digit)) {
                        sb.append(digit);
                    }
                }
                // For example, "+79161234567" becomes "79161234567", which is the value passed to
                // requestRegistration.
                phone = sb.toString();
                return phone;
            }
        }

        return phone;
    }
}
