/*
 * Reads and writes one int under its key and falls back to the default when the key is absent.
 */
package com.lanberen.hlplib.prefs;

import android.content.SharedPreferences;

public class IntPref extends Pref {
	public IntPref(SharedPreferences preferences, String key, Integer defaultValue) {
		super(preferences, key, defaultValue);
	}

	public Integer getInt() {
		return preferences.getInt(key, (Integer) defaultValue);
	}

	public void setInt(Integer value) {
	    edit().putInt(key, value).apply();
	}

	/**
	 * For a stored 5, increment(3) reads 5 and then writes 8, in two separate steps.
	 */
	public void increment(int diff) {
		setInt(getInt() + diff);
	}

	@Override
	public void writeValue(Object value) {
		setInt((Integer) value);
	}

	@Override
	public Object readValue() {
		return getInt();
	}
}
