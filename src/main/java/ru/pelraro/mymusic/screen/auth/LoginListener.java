package ru.pelraro.mymusic.screen.auth;

import android.view.View;

import ru.pelraro.mymusic.screen.StartupActivity;

/**
 * Assumes the host activity is the StartupActivity that hosts WelcomeFragment; any other host throws ClassCastException on click.
 */
class LoginListener implements View.OnClickListener {
    final WelcomeFragment fragment;

    LoginListener(final WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        ((StartupActivity) fragment.getActivity()).showLoginDialog(true);
    }
}
