package ru.pelraro.mymusic.screen.settings;

import android.preference.Preference;

import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.DownloadWorkflow;

/**
 * Switching auto-download on goes through the download workflow (registration, download folder),
 * which checks the entry itself once the download is set up, so the click does not store the value.
 * Switching it off is stored at once.
 */
class AutoDownloadChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment owner;

    AutoDownloadChangeListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (Boolean.TRUE.equals(newValue)) {
            DownloadWorkflow.downloadAutomatically(owner.getActivity());
            return false;
        }
        AppPreferences.setAutoDownload(false);
        return true;
    }
}
