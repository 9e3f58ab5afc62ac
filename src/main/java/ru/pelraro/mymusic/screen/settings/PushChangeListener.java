package ru.pelraro.mymusic.screen.settings;

import android.preference.Preference;

import java.util.Set;

import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.gcm.GcmRegisterService;

/**
 * Saves the chosen push types and registers the push token again, so that the server gets the new
 * flags.
 */
class PushChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment owner;

    PushChangeListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        AppPreferences.setPushSetIds((Set) newValue);
        GcmRegisterService.startRegistration(owner.getActivity(), true);
        return true;
    }
}
