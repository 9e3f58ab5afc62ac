/*
 * Logs an analytics click event through FlurryAgent, then starts OldLoginOkActivity with the
 * owning WelcomeFragment's activity as the context.
 */
package ru.pelraro.mymusic.screen.auth;

import android.content.Intent;
import android.view.View;

import ru.pelraro.mymusic.screen.auth.social.OldLoginOkActivity;

class LoginOkClickListener implements View.OnClickListener {
    final WelcomeFragment owner;

    private LoginOkClickListener(WelcomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        com.flurry.android.FlurryAgent.logEvent("SSO c OK: Клик");
        owner.startActivity(new Intent(owner.getActivity(), OldLoginOkActivity.class));
    }
}
