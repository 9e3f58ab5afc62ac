/*
 * Asks the host StartupActivity to request accounts and then log in; the fragment must be hosted
 * by StartupActivity, or the cast throws.
 */
package ru.pelraro.mymusic.screen.auth;

import android.view.View;

import ru.pelraro.mymusic.screen.StartupActivity;

class OpenLoginClickListener implements View.OnClickListener {
    final WelcomeFragment owner;

    OpenLoginClickListener(WelcomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ((StartupActivity) owner.getActivity()).requestAccountsThenLogin();
    }
}
