/*
 * Asks the input method manager to show the keyboard for LoginDialog's emailContainer with
 * SHOW_IMPLICIT; LoginDialog posts it once, when the positive button is first set up.
 */
package ru.pelraro.mymusic.screen.auth;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final LoginDialog owner;

    ShowKeyboardRunnable(LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((InputMethodManager) owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(owner.emailContainer, InputMethodManager.SHOW_IMPLICIT);
    }
}
