/*
 * Starts RegisterActivity from the owning WelcomeFragment's activity when the register button is
 * clicked.
 */
package ru.pelraro.mymusic.screen.auth;

import android.content.Intent;
import android.view.View;

class RegisterClickListener implements View.OnClickListener {
    final WelcomeFragment owner;

    RegisterClickListener(WelcomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startActivity(new Intent(owner.getActivity(), RegisterActivity.class));
    }
}
