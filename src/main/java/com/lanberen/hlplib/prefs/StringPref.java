/*
 * Reads and writes one string under its key and returns the default when the key is absent.
 * writeValue casts its argument to String before storing it.
 */
package com.lanberen.hlplib.prefs;

import android.content.SharedPreferences;

public class StringPref extends Pref {
	public StringPref(SharedPreferences preferences, String key, String defaultValue) {
		super(preferences, key, defaultValue);
	}

	public String getString() {
		return preferences.getString(key, (String) defaultValue);
	}

	public void setString(String value) {
	    edit().putString(key, value).apply();
	}

	@Override
	public void writeValue(Object value) {
		setString((String) value);
	}

	@Override
	public Object readValue() {
		return getString();
	}
}
