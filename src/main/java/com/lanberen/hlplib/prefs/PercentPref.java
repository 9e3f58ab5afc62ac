/*
 * Treats a stored int as hundredths: 25 reads as 0.25 from getPercent and 0.75 from
 * getInversePercent.
 */
package com.lanberen.hlplib.prefs;

import android.content.SharedPreferences;

public class PercentPref extends IntPref {
	public PercentPref(SharedPreferences preferences, String key, Integer defaultValue) {
		super(preferences, key, defaultValue);
	}

	public float getPercent() {
		Integer value = getInt();
		return value == null ? 0.0f : value / 100.0f;
	}

	public float getInversePercent() {
		return 1.0f - getPercent();
	}
}
