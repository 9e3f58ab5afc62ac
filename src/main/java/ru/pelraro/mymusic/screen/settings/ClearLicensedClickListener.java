package ru.pelraro.mymusic.screen.settings;

import android.preference.Preference;

import ru.pelraro.mymusic.service.player.LicensedTrack;
import ru.pelraro.mymusic.service.player.OfflineListenStore;

/**
 * Takes every licensed track off the offline list, one by one as the track menu does, so the
 * listens already counted in the current offline period stay counted. The entry is enabled only
 * while the network is available.
 */
class ClearLicensedClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;

    ClearLicensedClickListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        for (Object track : OfflineListenStore.getTracks()) {
            OfflineListenStore.removeTrack(((LicensedTrack) track).mid);
        }
        return true;
    }
}
