package com.lanberen.hlplib.preference;

import android.content.SharedPreferences;

/**
 * An enum value, stored by its name; a stored name the enum no longer has reads as the default.
 */
public class PreferenceEnum<E extends Enum<E>> extends Preference<E> {

    private final Class<E> type;

    public PreferenceEnum(SharedPreferences preferences, String key, E defaultValue, Class<E> type) {
        super(preferences, key, defaultValue);
        this.type = type;
    }

    @Override
    public E get() {
        String name = preferences.getString(key, null);
        if (name != null) {
            try {
                return Enum.valueOf(type, name);
            } catch (IllegalArgumentException e) {
                // an unknown name falls back to the default
            }
        }
        return getDefaultValue();
    }

    @Override
    public void set(E value) {
        if (value == null) {
            remove();
        } else {
            preferences.edit().putString(key, value.name()).apply();
        }
    }
}
