package ru.pelraro.mymusic.screen.auth;

import android.view.View;

import ru.pelraro.mymusic.screen.music.MusicActivity;

/**
 * Assumes the host activity is a MusicActivity; any other host throws ClassCastException on click.
 */
class LoginListener implements View.OnClickListener {
    final WelcomeFragment fragment;

    LoginListener(final WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        ((MusicActivity) fragment.getActivity()).showLoginDialog();
    }
}
