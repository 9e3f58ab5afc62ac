/*
 * Reads and writes one string set under its key and returns the default set when the key is
 * absent. readValue and writeValue pass through to these methods with a cast to Set.
 */
package com.lanberen.hlplib.prefs;

import android.content.SharedPreferences;

import java.util.Set;

public class StringSetPref extends Pref {
	public StringSetPref(SharedPreferences preferences, String key, Set defaultValue) {
		super(preferences, key, defaultValue);
	}

	public Set getStringSet() {
		return preferences.getStringSet(key, (Set) defaultValue);
	}

	public void setStringSet(Set values) {
	    edit().putStringSet(key, values).apply();
	}

	@Override
	public void writeValue(Object value) {
		setStringSet((Set) value);
	}

	@Override
	public Object readValue() {
		return getStringSet();
	}
}
