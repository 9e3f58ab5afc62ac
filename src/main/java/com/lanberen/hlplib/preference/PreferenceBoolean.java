/*
 * Boolean preference whose null write removes the key, so later reads give the default.
 */
package com.lanberen.hlplib.preference;

import android.content.SharedPreferences;

public class PreferenceBoolean extends Preference<Boolean> {

    public PreferenceBoolean(SharedPreferences preferences, String key, Boolean defaultValue) {
        super(preferences, key, defaultValue);
    }

    @Override
    public Boolean get() {
        // Checking has() first lets an unset key return the default, even a null one, rather than
        // getBoolean's false.
        return has() ? preferences.getBoolean(key, false) : getDefaultValue();
    }

    @Override
    public void set(Boolean value) {
        if (value == null) {
            remove();
        } else {
            preferences.edit().putBoolean(key, value).apply();
        }
    }
}
