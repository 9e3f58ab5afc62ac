package ru.pelraro.mymusic.screen.auth;

import android.content.Intent;
import android.view.View;

/**
 * The register button; it starts RegisterActivity from the welcome fragment's host activity.
 */
class RegisterListener implements View.OnClickListener {
    final WelcomeFragment fragment;

    RegisterListener(final WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        fragment.startActivity(new Intent(fragment.getActivity(), RegisterActivity.class));
    }
}
