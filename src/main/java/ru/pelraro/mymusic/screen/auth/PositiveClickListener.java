/*
 * Handles the login dialog's positive button by reading the email and password from the fragment
 * and either starting the token request or showing an error toast.
 */
package ru.pelraro.mymusic.screen.auth;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.AuthUtils;

class PositiveClickListener implements View.OnClickListener {
    final LoginDialogFragment fragment;

    PositiveClickListener(final LoginDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        final String email = fragment.getEmail();
        final String password = fragment.getPassword();

        // TextUtils.isEmpty also treats null as empty, so the null that getEmail returns for an
        // empty field ends in the toast, and the dialog stays open.
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            AuthUtils.executeAuthTokenRequest(email, password,
                    new AuthUtils.BaseDialogFragmentAuthInterface(fragment));
        } else {
            Toast.makeText(fragment.getActivity(), R.string.auth_wrong_email_input,
                    Toast.LENGTH_LONG).show();
        }
    }
}
