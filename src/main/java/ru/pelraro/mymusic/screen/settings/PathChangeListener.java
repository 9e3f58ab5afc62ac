/*
 * Handles a new value from the download-folder list entry by updating that entry's summary,
 * storing the path and asking the owner to compute the used space again.
 */
package ru.pelraro.mymusic.screen.settings;

import android.preference.ListPreference;
import android.preference.Preference;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.AppPreferences;

/**
 * Saves the chosen download folder, shows it as the summary and computes the used space again.
 */
class PathChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment owner;

    PathChangeListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String path = (String) newValue;
        ListPreference pathPref = owner.pathPref;
        // findIndexOfValue gives -1 for a value not in the list; the summary then stays as it was,
        // but the path is still saved and the space is recomputed.
        int index = pathPref.findIndexOfValue(path);
        if (index >= 0) {
            pathPref.setSummary(pathPref.getEntries()[index] + "\n"
                    + owner.getString(R.string.preference_path_summary));
        }
        AppPreferences.setDownloadPath(path, false);
        owner.startLoadTask();
        // Returning true lets the list preference keep the new value as its own.
        return true;
    }
}
