/*
 * Click handler that delegates entirely to StartupActivity.requestAccountsThenLogin and keeps no
 * state beyond the activity.
 */
package ru.pelraro.mymusic.screen;

import android.view.View;

class StartupActionClickListener implements View.OnClickListener {
    final StartupActivity activity;

    StartupActionClickListener(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestAccountsThenLogin();
    }
}
