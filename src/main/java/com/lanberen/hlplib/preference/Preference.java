package com.lanberen.hlplib.preference;

import android.content.SharedPreferences;

/**
 * One value kept in SharedPreferences under a key, with a default for when it is not set.
 */
public abstract class Preference<T> {

    protected final SharedPreferences preferences;
    protected final String key;
    private final T defaultValue;

    protected Preference(SharedPreferences preferences, String key, T defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public abstract T get();

    public abstract void set(T value);

    public T getDefaultValue() {
        return defaultValue;
    }

    public boolean has() {
        return preferences.contains(key);
    }

    public void remove() {
        preferences.edit().remove(key).apply();
    }
}
