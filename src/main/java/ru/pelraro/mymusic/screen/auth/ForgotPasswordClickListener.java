/*
 * Opens the password reminder page through a chooser, using the LoginDialog's host activity as the
 * context.
 */
package ru.pelraro.mymusic.screen.auth;

import android.view.View;

class ForgotPasswordClickListener implements View.OnClickListener {
    final LoginDialog owner;

    ForgotPasswordClickListener(LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        LoginDialog.openPasswordReminder(owner.getActivity());
    }
}
