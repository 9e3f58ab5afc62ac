/*
 * Shared stateless listener that hands every preference change to
 * SettingsFragment.setNumericSummary. The private constructor keeps one instance that any number
 * of preferences can reuse.
 */
package ru.pelraro.mymusic.screen.settings;

import android.preference.Preference;

final class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {

    private static final PreferenceChangeHandler INSTANCE = new PreferenceChangeHandler();

    private PreferenceChangeHandler() {}

    public static Preference.OnPreferenceChangeListener getInstance(){
        return INSTANCE;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        // Android stores the new value only when this returns true, so the result of
        // setNumericSummary decides whether the change is accepted.
        return SettingsFragment.setNumericSummary(preference, value);
    }
}
