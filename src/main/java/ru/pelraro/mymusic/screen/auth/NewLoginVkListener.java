package ru.pelraro.mymusic.screen.auth;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

import ru.pelraro.mymusic.screen.auth.social.LoginVkActivity;

//SSO c ВК
class NewLoginVkListener implements View.OnClickListener {
    /**
     * Logs the same event name as LoginVkListener, so both VK flows count as one event. Then it
     * starts LoginVkActivity.
     */
    final WelcomeFragment fragment;


    private NewLoginVkListener(final WelcomeFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(final View view) {
        FlurryAgent.logEvent("SSO c ВК: Клик");
        fragment.startActivity(new Intent(fragment.getActivity(), LoginVkActivity.class));
    }


}
