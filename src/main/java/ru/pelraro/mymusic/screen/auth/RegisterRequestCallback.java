/*
 * Receives the sign-up result for the register fragment and keeps the email, password and phone
 * from the submitted form. On success the returned string is used as the registration id and
 * passed, with those three values, as arguments to a new SMS code dialog. On failure, server field
 * errors are shown beside the form fields when possible; otherwise a general error toast is shown.
 */
package ru.pelraro.mymusic.screen.auth;

import android.os.Bundle;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.request.signup.RegistrationException;

class RegisterRequestCallback extends LoaderCallbacksAdapter<String> {
    final RegisterFragment fragment;
    final String email;
    final String password;
    final String phone;

    RegisterRequestCallback(RegisterFragment fragment, String email, String password, String phone) {
        this.fragment = fragment;
        this.email = email;
        this.password = password;
        this.phone = phone;
    }

    @Override
    public void onLoadSucceeded(LoaderSource<String> source, String data) {
        super.onLoadSucceeded(source, data);
        Bundle args = new Bundle();
        args.putString(SmsCodeDialogFragment.ARG_REG_ID, data);
        args.putString(SmsCodeDialogFragment.ARG_EMAIL, email);
        args.putString(SmsCodeDialogFragment.ARG_PASSWORD, password);
        args.putString(SmsCodeDialogFragment.ARG_PHONE, phone);
        SmsCodeDialogFragment smsCodeDialogFragment = new SmsCodeDialogFragment();
        smsCodeDialogFragment.setArguments(args);
        smsCodeDialogFragment.show(fragment.getFragmentManager(), SmsCodeDialogFragment.class.getSimpleName());
    }

    @Override
    public void onLoadFailed(LoaderSource<String> source, Exception error) {
        super.onLoadFailed(source, error);
        // A RegistrationException whose errors include field code 0 shows its text under the first
        // name and skips the toast. One whose errors use only unmapped codes, or any other
        // exception, falls through to the toast.
        if (!(error instanceof RegistrationException) || !fragment.showServerErrors(((RegistrationException) error).getErrors())) {
            ErrorToaster.showError(fragment.getActivity(), error);
        }
    }
}
