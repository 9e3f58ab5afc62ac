/*
 * Starts an email suggestion lookup each time the registration form's email field gains focus;
 * losing focus does nothing.
 */
package ru.pelraro.mymusic.screen.auth;

import android.view.View;

class EmailFocusListener implements View.OnFocusChangeListener {
    final RegisterFragment fragment;

    EmailFocusListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            fragment.register();
        }
    }
}
