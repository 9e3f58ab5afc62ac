package com.lanberen.hlplib.preference;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PreferenceStringSet extends Preference<Set<String>> {

    public PreferenceStringSet(SharedPreferences preferences, String key, Set<String> defaultValue) {
        super(preferences, key, defaultValue);
    }

    @Override
    public Set<String> get() {
        return preferences.getStringSet(key, getDefaultValue());
    }

    @Override
    public void set(Set<String> value) {
        if (value == null) {
            remove();
        } else {
            // A copy is stored, since SharedPreferences must not see later changes of the caller's set.
            preferences.edit().putStringSet(key, new HashSet<String>(value)).apply();
        }
    }
}
