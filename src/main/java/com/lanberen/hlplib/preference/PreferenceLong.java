/*
 * Long preference: an unset key reads as the default and a null write removes the key; add builds
 * on get and set.
 */
package com.lanberen.hlplib.preference;

import android.content.SharedPreferences;

public class PreferenceLong extends Preference<Long> {

    public PreferenceLong(SharedPreferences preferences, String key, Long defaultValue) {
        super(preferences, key, defaultValue);
    }

    @Override
    public Long get() {
        return has() ? preferences.getLong(key, 0L) : getDefaultValue();
    }

    @Override
    public void set(Long value) {
        if (value == null) {
            remove();
        } else {
            preferences.edit().putLong(key, value).apply();
        }
    }

    /**
     * Adds delta to the stored value (or to the default when none is stored).
     */
    public void add(long delta) {
        // A null default counts as 0: with nothing stored and a null default, add(3) stores 3;
        // with 5 stored, it stores 8.
        Long value = get();
        set((value == null ? 0L : value) + delta);
    }
}
