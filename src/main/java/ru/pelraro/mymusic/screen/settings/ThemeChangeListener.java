package ru.pelraro.mymusic.screen.settings;

import android.preference.Preference;

import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.ThemeName;

/**
 * Saves the chosen theme and recreates the settings screen so that it takes the new theme; other
 * screens recreate themselves when resumed.
 */
class ThemeChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment owner;

    ThemeChangeListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ThemeName theme = ThemeName.valueOf((String) newValue);
        if (theme != AppPreferences.getTheme()) {
            AppPreferences.setTheme(theme);
            owner.themePref.setSummary(theme.getTitle(owner.getActivity()));
            owner.getActivity().recreate();
        }
        return true;
    }
}
