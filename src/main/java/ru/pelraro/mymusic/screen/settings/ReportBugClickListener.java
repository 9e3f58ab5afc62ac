/*
 * Passes a click on the settings entry to SettingsFragment's static dialog helper, together with
 * the owner's fragment manager.
 */
package ru.pelraro.mymusic.screen.settings;

import android.preference.Preference;

/**
 * Opens the bug report dialog.
 */
class ReportBugClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;

    ReportBugClickListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingsFragment.showReportBugDialog(owner.getFragmentManager());
        // True tells the preference framework that the click was handled.
        return true;
    }
}
