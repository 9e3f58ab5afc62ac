/*
 * Integer preference: an unset key reads as the default and a null write removes the key; add
 * builds on get and set.
 */
package com.lanberen.hlplib.preference;

import android.content.SharedPreferences;

public class PreferenceInteger extends Preference<Integer> {

    public PreferenceInteger(SharedPreferences preferences, String key, Integer defaultValue) {
        super(preferences, key, defaultValue);
    }

    @Override
    public Integer get() {
        return has() ? preferences.getInt(key, 0) : getDefaultValue();
    }

    @Override
    public void set(Integer value) {
        if (value == null) {
            remove();
        } else {
            preferences.edit().putInt(key, value).apply();
        }
    }

    /**
     * Adds delta to the stored value (or to the default when none is stored).
     */
    public void add(int delta) {
        // A null default counts as 0: with nothing stored and a null default, add(3) stores 3;
        // with 5 stored, it stores 8.
        Integer value = get();
        set((value == null ? 0 : value) + delta);
    }
}
