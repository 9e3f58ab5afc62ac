/*
 * Closes the settings activity when the attached view is clicked.
 */
package ru.pelraro.mymusic.screen.settings;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final SettingsActivity activity;

    FinishClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
