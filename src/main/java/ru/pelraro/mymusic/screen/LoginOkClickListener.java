/*
 * Click handler that logs a FlurryAgent analytics event and then starts OldLoginOkActivity, using
 * the held StartupActivity both as the intent's context and as the launcher.
 */
package ru.pelraro.mymusic.screen;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

import ru.pelraro.mymusic.screen.auth.social.OldLoginOkActivity;

class LoginOkClickListener implements View.OnClickListener {
    final StartupActivity activity;

    LoginOkClickListener(StartupActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        FlurryAgent.logEvent("SSO c OK: Клик");
        activity.startActivity(new Intent(activity, OldLoginOkActivity.class));
    }
}
