/*
 * String preference whose null write removes the key, so reads fall back to the default.
 */
package com.lanberen.hlplib.preference;

import android.content.SharedPreferences;

public class PreferenceString extends Preference<String> {

    public PreferenceString(SharedPreferences preferences, String key, String defaultValue) {
        super(preferences, key, defaultValue);
    }

    @Override
    public String get() {
        // The default is passed to getString as its fallback, so no has() check is needed.
        return preferences.getString(key, getDefaultValue());
    }

    @Override
    public void set(String value) {
        if (value == null) {
            remove();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }
}
