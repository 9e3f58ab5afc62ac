/*
 * Reads and writes one long under its key and falls back to the default when the key is absent.
 */
package com.lanberen.hlplib.prefs;

import android.content.SharedPreferences;

public class LongPref extends Pref {
	public LongPref(SharedPreferences preferences, String key, Long defaultValue) {
		super(preferences, key, defaultValue);
	}

	public Long getLong() {
		return preferences.getLong(key, (Long) defaultValue);
	}

	public void setLong(Long value) {
	    edit().putLong(key, value).apply();
	}

	/**
	 * The int diff widens to long before the addition, so a stored 10 with increment(-4) becomes
	 * 6.
	 */
	public void increment(int diff) {
		setLong(getLong() + diff);
	}

	@Override
	public void writeValue(Object value) {
		setLong((Long) value);
	}

	@Override
	public Object readValue() {
		return getLong();
	}
}
