/*
 * Logs an analytics click event through FlurryAgent, then starts LoginVkActivity; WelcomeFragment
 * attaches this listener to its button_vk view.
 */
package ru.pelraro.mymusic.screen.auth;

import android.content.Intent;
import android.view.View;

import ru.pelraro.mymusic.screen.auth.social.LoginVkActivity;

class NewVkClickListener implements View.OnClickListener {
    final WelcomeFragment owner;

    NewVkClickListener(WelcomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        com.flurry.android.FlurryAgent.logEvent("SSO c ВК: Клик");
        owner.startActivity(new Intent(owner.getActivity(), LoginVkActivity.class));
    }
}
