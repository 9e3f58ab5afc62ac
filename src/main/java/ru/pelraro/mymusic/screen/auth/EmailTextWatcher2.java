/*
 * Hides the email domain spinner once the typed text contains "@", since getEmail then uses the
 * text as it is; otherwise it shows the spinner again.
 */
package ru.pelraro.mymusic.screen.auth;

import android.view.View;

import ru.pelraro.mymusic.utils.SimpleTextWatcher;

class EmailTextWatcher2 extends SimpleTextWatcher {
    final LoginDialog owner;

    EmailTextWatcher2(LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.emailSpinner.setVisibility(s.toString().contains("@") ? View.GONE : View.VISIBLE);
    }
}
