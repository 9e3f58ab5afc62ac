/*
 * Base for typed wrappers around one SharedPreferences key and its default. Subclasses implement
 * readValue and writeValue with their own getter and setter. Each write opens a fresh editor and
 * applies it asynchronously.
 */
package com.lanberen.hlplib.prefs;

import android.content.SharedPreferences;

public abstract class Pref {
	protected final String key;
	protected final Object defaultValue;
	protected final SharedPreferences preferences;

	public Pref(SharedPreferences preferences, String key, Object defaultValue) {
		this.preferences = preferences;
		this.key = key;
		this.defaultValue = defaultValue;
	}

	public String getKey() {
		return key;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public boolean contains() {
		return preferences.contains(key);
	}

	public void removeValue() {
		edit().remove(key).apply();
	}

	protected SharedPreferences.Editor edit() {
		return preferences.edit();
	}

	public abstract void writeValue(Object value);

	public abstract Object readValue();
}
