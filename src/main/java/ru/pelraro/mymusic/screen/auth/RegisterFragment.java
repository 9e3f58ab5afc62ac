/*
 * Drives the sign-up form: it binds the form views, wires listeners that call back into it, and
 * exposes getters that read values from the views. Birthday and gender are kept only as view tags,
 * which are saved to and restored from the instance-state bundle. Focusing the email field starts
 * a user-exists request whose alternatives fill the email suggestion adapter. requestRegistration
 * sends the sign-up, and its callback either opens the SMS code dialog or maps server field errors
 * onto the helper views.
 */
package ru.pelraro.mymusic.screen.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Pattern;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.BaseFragment;
import ru.pelraro.mymusic.api.request.signup.FieldError;
import ru.pelraro.mymusic.api.request.signup.SignUpRequest;
import ru.pelraro.mymusic.api.request.signup.UserExistsRequest;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.Constants;
import ru.pelraro.mymusic.utils.DayOfYear;
import ru.pelraro.mymusic.utils.PhoneNumberWatcher;
import ru.pelraro.mymusic.widget.HelperTextView;

public class RegisterFragment extends BaseFragment {
    /**
     * Bundle keys for the birthday and gender tags, built for this class through the app's key
     * helper.
     */
    private static final String KEY_BIRTHDAY = AppUtils.getPrefKey(RegisterFragment.class, "BIRTHDAY");
    private static final String KEY_GENDER = AppUtils.getPrefKey(RegisterFragment.class, "GENDER");

    /**
     * Matches strings made only of ASCII digits, including the empty string, since the star allows
     * zero repeats.
     */
    private static final String DIGITS_PATTERN = "[0-9]*";
    /**
     * Matches any string with at least one letter in the basic а–я or А–Я ranges; ё and Ё lie
     * outside those ranges.
     */
    private static final String CYRILLIC_PATTERN = ".*[а-яА-Я]+.*";

    /**
     * Matches any string containing at least one listed punctuation character; Pattern.quote keeps
     * the brackets, backslash and dash inside the class literal instead of class syntax.
     */
    static final String ILLEGAL_CHARS_REGEX = String.format(".*[%s].*", Pattern.quote("!@#$%^&*()-_+=;:'\",.<>/?\\|`~[]{}"));
    /**
     * Matches any string holding an ASCII control character, codes 0 through 31, or one of the
     * quoted characters.
     */
    static final String CONTROL_CHARS_REGEX = String.format(".*[\\x00-\\x1F%s].*", Pattern.quote("\"<>&:"));

    /**
     * Entries are regex patterns or plain words. "^(.){1}\\1+.$" matches one character repeated
     * then any last character, e.g. "aaab". "^(.){1}(.){1}\\1+$" needs the first character
     * repeated after a second one, e.g. "abaa". "^(.){1}[1-3]+$" matches any character followed
     * only by the digits 1 to 3, e.g. "x123".
     */
    static final String[] WEAK_PASSWORD_PATTERNS = {
            "^(.){1}\\1+.$",
            "^(..){1}\\1+.$",
            "^(...){1}\\1+.$",
            "^(.){1}(.){1}\\1+$",
            "^(..){1}(.){1}\\1+$",
            "^(...){1}(.){1}\\1+$",
            "^(.){1}[1-3]+$",
            "^(..){1}[1-3]+$",
            "^(...){1}[1-3]+$",
            "qwerty",
            "1q2w3e",
            "1q2w3e4r",
            "q1w2e3",
            "q1w2e3r4",
            "123qwe",
            "qazwsx",
            "qazwsxedc",
            "qweasd",
            "qweasdzxc",
            "asdfgh",
            "asdfghjkl",
            "zxcvbn",
            "gfhjkm",
            "qwerty123",
            "password"
    };

    /**
     * The email field and its suggestion adapter are package-visible so EmailsRequestCallback can
     * fill the list and open the drop-down.
     */
    AutoCompleteTextView emailEdit;
    ArrayAdapter emailAdapter;

    private CheckBox agreementCheckBox;
    private Button registerButton;
    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private TextView birthdayButton;
    private TextView genderButton;

    Spinner emailDomainSpinner;
    private EditText passwordEdit;
    private EditText phoneEdit;
    private TextView agreementText;

    /**
     * One helper per form field, package-visible; each receives an error text id through
     * setHelperError.
     */
    HelperTextView firstNameHelper;
    HelperTextView lastNameHelper;
    HelperTextView birthdayHelper;
    HelperTextView genderHelper;
    HelperTextView emailHelper;
    HelperTextView passwordHelper;
    HelperTextView phoneHelper;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Birthday and gender exist only as view tags, so each is saved only once the user has
        // chosen it.
        if (birthdayButton.getTag() != null) {
            outState.putParcelable(KEY_BIRTHDAY, (DayOfYear) birthdayButton.getTag());
        }
        if (genderButton.getTag() != null) {
            outState.putSerializable(KEY_GENDER, (Integer) genderButton.getTag());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_auth_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        // Each listener keeps a reference to this fragment and calls back into it.
        emailEdit.addTextChangedListener(new EmailTextWatcher(this));
        emailEdit.setOnFocusChangeListener(new EmailFocusListener(this));

        agreementText.setText(Html.fromHtml(getString(R.string.auth_agreement)));
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        birthdayButton.setOnClickListener(new BirthdayPickerListener(this));
        genderButton.setOnClickListener(new GenderPickerListener(this));
        agreementCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));

        registerButton.setOnClickListener(new SubmitClickListener(this));

        // emailAdapter is created in bindViews, so this must run after bindViews.
        emailEdit.setAdapter(emailAdapter);

        ArrayAdapter domainAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, Constants.EMAIL_DOMAINS);
        domainAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        emailDomainSpinner.setAdapter(domainAdapter);

        // When the SIM reports a country, the phone watcher gets it as an argument; otherwise the
        // no-argument watcher is used.
        String simCountry = AppUtils.getSimCountry(getActivity(), true);
        if (!TextUtils.isEmpty(simCountry)) {
            phoneEdit.addTextChangedListener(new PhoneNumberWatcher(simCountry));
        } else {
            phoneEdit.addTextChangedListener(new PhoneNumberWatcher());
        }

        // Restoring runs after the listeners are wired and goes through the setters, so the button
        // text is rebuilt from the restored tag.
        if (savedInstanceState != null) {
            // восстанавливаем дату рождения из savedInstanceState
            if (savedInstanceState.containsKey(KEY_BIRTHDAY)) {
                setBirthday((DayOfYear) savedInstanceState.getParcelable(KEY_BIRTHDAY));
            }

            // восстанавливаем пол из savedInstanceState
            if (savedInstanceState.containsKey(KEY_GENDER)) {
                setGender(savedInstanceState.getInt(KEY_GENDER));
            }
        }

        // Sets the initial enabled state, because the checkbox listener fires only on later
        // changes.
        updateRegisterButton();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bindViews(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard for whichever view has focus, so it does not stay open after the
        // fragment pauses.
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private void bindViews(View v) {
        firstNameEdit = (EditText) AppUtils.findOptionalView(v, R.id.edit_first_name);
        firstNameHelper = (HelperTextView) AppUtils.findOptionalView(v, R.id.helper_first_name);

        lastNameEdit = (EditText) AppUtils.findOptionalView(v, R.id.edit_last_name);
        lastNameHelper = (HelperTextView) AppUtils.findOptionalView(v, R.id.helper_last_name);

        birthdayButton = (TextView) AppUtils.findOptionalView(v, R.id.button_birthday);
        birthdayHelper = (HelperTextView) AppUtils.findOptionalView(v, R.id.helper_birthday);

        genderButton = (TextView) AppUtils.findOptionalView(v, R.id.button_gender);
        genderHelper = (HelperTextView) AppUtils.findOptionalView(v, R.id.helper_gender);

        emailEdit = (AutoCompleteTextView) AppUtils.findOptionalView(v, R.id.edit_email);
        // A new adapter is built on each bind, and only when an email field was found.
        emailAdapter = emailEdit == null ? null : new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line);
        emailDomainSpinner = (Spinner) AppUtils.findOptionalView(v, R.id.spinner_email);
        emailHelper = (HelperTextView) AppUtils.findOptionalView(v, R.id.helper_email);

        passwordEdit = (EditText) AppUtils.findOptionalView(v, R.id.edit_password);
        passwordHelper = (HelperTextView) AppUtils.findOptionalView(v, R.id.helper_password);

        phoneEdit = (EditText) AppUtils.findOptionalView(v, R.id.edit_phone);
        phoneHelper = (HelperTextView) AppUtils.findOptionalView(v, R.id.helper_phone);

        agreementCheckBox = (CheckBox) AppUtils.findOptionalView(v, R.id.checkbox_agreement);

        agreementText = (TextView) AppUtils.findOptionalView(v, R.id.text_agreement);

        registerButton = (Button) AppUtils.findOptionalView(v, R.id.button_register);

    }

    // геттеры значений из вьюх
    final String getEmail() {
        // Empty input gives null. Input without "@" gets the spinner's selected item appended, so
        // typing "ivan" gives "ivan" followed by that item's text.
        String email = emailEdit.getText().toString().trim();

        if (TextUtils.isEmpty(email)){
            email = null;
        } else {
            if (!email.contains("@")) {
                email += emailDomainSpinner.getSelectedItem();
            }
        }
        return email;
    }
    /**
     * Unlike the other getters, the password is not trimmed, so spaces count as part of it.
     */
    final String getPassword() { return passwordEdit.getText().toString(); }
    final String getFirstName() { return firstNameEdit.getText().toString().trim(); }
    final String getLastName() { return lastNameEdit.getText().toString().trim(); }
    /**
     * Null until a date is picked or restored; BirthdayPickerListener treats null as a request to
     * start at today.
     */
    final DayOfYear getBirthday() { return (DayOfYear) birthdayButton.getTag(); }

    // сеттеры
    void setBirthday(DayOfYear birthday) {
        birthdayButton.setTag(birthday);
        // The month is zero-based, as DatePicker delivers it and GregorianCalendar expects it, so
        // no adjustment is made; birthday must not be null here.
        Calendar calendar = new GregorianCalendar(birthday.getYear(), birthday.getMonth(), birthday.getDayOfMonth());
        birthdayButton.setText(DateUtils.formatDateTime(getActivity(), calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
    }

    /**
     * Null until setGender has run.
     */
    final Integer getGender() { return (Integer) genderButton.getTag(); }
    void setGender(int gender) {
        genderButton.setTag(gender);
        // gender is an index into the gender_array resource and must be within that array's
        // bounds.
        genderButton.setText(getResources().getStringArray(R.array.gender_array)[gender]);
    }

    final String getPhone() { return phoneEdit.getText().toString().trim(); }

    final void setHelperError(HelperTextView helper, int textId) {
        helper.setErrorText(textId);
    }


    /**
     * Maps each server FieldError to a helper by field code: 0 first name, 1 last name, 2
     * birthday, 3 email, 4 password, 5 phone, 7 gender; any other code is ignored. It returns true
     * if at least one error was shown, so the caller can fall back to a toast otherwise. The list
     * is cast to FieldError elements without a check.
     */
    boolean showServerErrors(List report) {
        boolean showed = false;
        for (FieldError dto : (List<FieldError>) report) {
            switch (dto.field) {
                case 0:
                    setHelperError(firstNameHelper, dto.errorTextId);
                    showed = true;
                    break;
                case 1:
                    setHelperError(lastNameHelper, dto.errorTextId);
                    showed = true;
                    break;
                case 2:
                    setHelperError(birthdayHelper, dto.errorTextId);
                    showed = true;
                    break;
                case 3:
                    setHelperError(emailHelper, dto.errorTextId);
                    showed = true;
                    break;
                case 4:
                    setHelperError(passwordHelper, dto.errorTextId);
                    showed = true;
                    break;
                case 5:
                    setHelperError(phoneHelper, dto.errorTextId);
                    showed = true;
                    break;
                case 7:
                    setHelperError(genderHelper, dto.errorTextId);
                    showed = true;
                    break;
            }
        }
        return showed;
    }

    /**
     * Sends text id 0 to each of the seven helpers, the value this class passes to clear a field's
     * error.
     */
    final void clearErrors() {
        setHelperError(firstNameHelper, 0);
        setHelperError(lastNameHelper, 0);
        setHelperError(birthdayHelper, 0);
        setHelperError(genderHelper, 0);
        setHelperError(emailHelper, 0);
        setHelperError(passwordHelper, 0);
        setHelperError(phoneHelper, 0);
    }

    final void updateRegisterButton() {
        // The enabled state follows only the agreement checkbox; field contents are not checked
        // here.
        registerButton.setEnabled(agreementCheckBox.isChecked());
    }

    final void register() {
        // Old suggestions are cleared and any earlier lookup tagged "UpdateEmails" is cancelled
        // before the new one starts, so only the latest request fills the list. The request
        // carries the email, names and birthday as currently entered, and the email may be null.
        emailAdapter.clear();
        getApiClient().cancelByTag("UpdateEmails");
        UserExistsRequest request = new UserExistsRequest(getEmail(), getFirstName(), getLastName(), getBirthday());
        request.setTag("UpdateEmails");
        getApiClient().startLoader(request, new EmailsRequestCallback(this));
    }

    final void requestRegistration(String firstName, String lastName, DayOfYear birthday, Integer gender, String email, String password, String msisdn) {
        // Email, password and phone are also handed to the callback, which needs them to open the
        // SMS code dialog after success.
        getApiClient().startLoader(new SignUpRequest(firstName, lastName, birthday, gender, email, password, msisdn), new RegisterRequestCallback(this, email, password, msisdn), true);
    }

}
