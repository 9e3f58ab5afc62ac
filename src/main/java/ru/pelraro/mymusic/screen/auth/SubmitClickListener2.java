/*
 * Submits login credentials from the login dialog. When both email and password are non-empty,
 * they are sent with a callback bound to the dialog; otherwise a long toast reports empty fields
 * and nothing is sent.
 */
package ru.pelraro.mymusic.screen.auth;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.AuthCallback;
import ru.pelraro.mymusic.utils.AuthProviderUtils;

class SubmitClickListener2 implements View.OnClickListener {
    final LoginDialog fragment;

    SubmitClickListener2(LoginDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String email = fragment.getEmail();
        String password = fragment.getPassword();
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            AuthProviderUtils.sendCredentials(email, password, new AuthCallback(fragment));
        } else {
            Toast.makeText(fragment.getActivity(), R.string.auth_fields_empty, Toast.LENGTH_LONG).show();
        }
    }
}
