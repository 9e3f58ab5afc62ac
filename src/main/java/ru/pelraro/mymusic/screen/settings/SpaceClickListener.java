package ru.pelraro.mymusic.screen.settings;

import android.preference.Preference;

import ru.pelraro.mymusic.R;

/**
 * A click on the space entry computes the space taken by downloads again.
 */
class SpaceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment owner;

    SpaceClickListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        preference.setSummary(R.string.preference_space_title_calculating);
        owner.startLoadTask();
        return true;
    }
}
