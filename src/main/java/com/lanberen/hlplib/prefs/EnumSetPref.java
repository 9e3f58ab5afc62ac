/*
 * Stores a set of enum constants as a string set of their names and rebuilds an EnumSet of
 * enumClass on read. A null or empty set removes the key, so an absent key and an empty set read
 * back the same.
 */
package com.lanberen.hlplib.prefs;

import android.content.SharedPreferences;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class EnumSetPref extends Pref {
	private final Class enumClass;

	public EnumSetPref(SharedPreferences preferences, String key, Class enumClass) {
		super(preferences, key, null);

		this.enumClass = enumClass;
	}

	public EnumSet getEnumSet() {
		EnumSet result = EnumSet.noneOf(enumClass);
		Set<String> storedSet = preferences.getStringSet(key, null);
		if (storedSet != null) {
			for (String storedValue : storedSet) {
				// Unlike EnumPref, this does not catch an unknown name, so valueOf throws
				// IllegalArgumentException.
				result.add(Enum.valueOf(enumClass, storedValue));
			}
		}
		return result;
	}

	public void setEnumSet(EnumSet value) {
		if (value == null || value.isEmpty()) {
		    edit().remove(key).apply();
		}
		else {
			Set<String> storageValue = new HashSet<>(value.size());
			for (Object setValue0 : value) {
				Enum setValue = (Enum) setValue0;
				storageValue.add(setValue.name());
			}

			edit().putStringSet(key, storageValue).apply();
		}
	}

	/**
	 * Counts the stored names without turning them into constants.
	 */
	public int size() {
		Set<String> storedSet = preferences.getStringSet(key, null);
		return storedSet == null ? 0 : storedSet.size();
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	@Override
	public void writeValue(Object value) {
		setEnumSet((EnumSet) value);
	}

	@Override
	public Object readValue() {
		return getEnumSet();
	}
}
