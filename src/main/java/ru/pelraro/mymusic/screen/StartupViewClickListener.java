/*
 * Click handler that passes the clicked view to StartupActivity.openPrivacyPolicy. The constructor
 * is private, so instances come from create or the private createFromActivity, and both build the
 * listener the same way.
 */
package ru.pelraro.mymusic.screen;

import android.view.View;

final class StartupViewClickListener implements View.OnClickListener {

    private final StartupActivity activity;

    private StartupViewClickListener(StartupActivity activity) { this.activity = activity; }

    public static View.OnClickListener create(StartupActivity activity) {
        return new StartupViewClickListener(activity);
    }

    private static View.OnClickListener createFromActivity(StartupActivity target) {
        return new StartupViewClickListener(target);
    }

    @Override
    public void onClick(View view) {
        activity.openPrivacyPolicy(view);
    }
}
