/*
 * Hides the soft keyboard when a login dialog button is pressed. It asks the input method service
 * to close the keyboard for the windows of both the email and password fields.
 */
package ru.pelraro.mymusic.screen.auth;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class KeyboardHideClickListener implements DialogInterface.OnClickListener {
    final LoginDialog fragment;

    KeyboardHideClickListener(LoginDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragment.emailField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(fragment.passwordField.getWindowToken(), 0);
    }
}
