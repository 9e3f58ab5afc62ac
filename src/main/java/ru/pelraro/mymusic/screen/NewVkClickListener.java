/*
 * Package-constructible click handler that logs the same FlurryAgent event string as
 * LoginVkClickListener and then starts LoginVkActivity from the held StartupActivity.
 */
package ru.pelraro.mymusic.screen;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

import ru.pelraro.mymusic.screen.auth.social.LoginVkActivity;

class NewVkClickListener implements View.OnClickListener {
    final StartupActivity activity;

    NewVkClickListener(StartupActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        FlurryAgent.logEvent("SSO c ВК: Клик");
        activity.startActivity(new Intent(activity, LoginVkActivity.class));
    }
}
