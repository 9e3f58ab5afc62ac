/*
 * Click handler that logs a FlurryAgent analytics event and then starts OldLoginOkActivity from
 * the held StartupActivity. The private constructor limits creation to code inside this class.
 */
package ru.pelraro.mymusic.screen;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

import ru.pelraro.mymusic.screen.auth.social.OldLoginOkActivity;

class OldLoginOkClickListener implements View.OnClickListener {
    final StartupActivity activity;

    private OldLoginOkClickListener(StartupActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        FlurryAgent.logEvent("SSO c OK: Клик");
        activity.startActivity(new Intent(activity, OldLoginOkActivity.class));
    }
}
