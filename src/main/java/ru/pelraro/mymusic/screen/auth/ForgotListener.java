/*
 * Opens the password reminder page in an app chosen by the user when the login dialog's
 * forgot-password button is clicked.
 */
package ru.pelraro.mymusic.screen.auth;

import android.view.View;

class ForgotListener implements View.OnClickListener {
    final LoginDialogFragment fragment;


    ForgotListener(final LoginDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        LoginDialogFragment.startPasswordChange(fragment.getActivity());
    }

}
