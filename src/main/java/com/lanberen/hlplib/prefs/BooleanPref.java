/*
 * Reads and writes one boolean under its key and returns the default when the key is absent.
 * writeValue and readValue map the generic Pref calls onto these methods.
 */
package com.lanberen.hlplib.prefs;

import android.content.SharedPreferences;

public class BooleanPref extends Pref {
	public BooleanPref(SharedPreferences preferences, String key,
			Boolean defaultValue) {
		super(preferences, key, defaultValue);
	}

	public Boolean getBoolean() {
		return preferences.getBoolean(key, (Boolean) defaultValue);
	}

	public void setBoolean(Boolean value) {
		edit().putBoolean(key, value).apply();
	}

	@Override
	public void writeValue(Object value) {
		setBoolean((Boolean) value);
	}

	@Override
	public Object readValue() {
		return getBoolean();
	}
}
