/*
 * Stores an enum constant by its name as a string and rebuilds it with Enum.valueOf on read.
 */
package com.lanberen.hlplib.prefs;

import android.content.SharedPreferences;

public class EnumPref extends Pref {
	private final Class enumClass;

	public EnumPref(SharedPreferences preferences, String key, Enum defaultValue, Class enumClass) {
		super(preferences, key, defaultValue);

		this.enumClass = enumClass;
	}

	public Enum getEnum() {
		if (!preferences.contains(key))
			return (Enum) defaultValue;

		// A stored name that matches no constant of enumClass, or a value not stored as a string,
		// is printed and replaced by the default.
		try {
			return Enum.valueOf(enumClass, preferences.getString(key, null));
		} catch (Exception e) {
			e.printStackTrace();
			return (Enum) defaultValue;
		}
	}

	public void setEnum(Enum value) {
	    edit().putString(key, value.name()).apply();
	}

	@Override
	public void writeValue(Object value) {
		setEnum((Enum) value);
	}

	@Override
	public Object readValue() {
		return getEnum();
	}
}
