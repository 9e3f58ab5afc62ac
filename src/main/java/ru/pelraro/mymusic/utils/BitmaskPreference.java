/*
 * String-set preference whose entries are binary strings that getFlags combines into one int bit
 * mask.
 */
package ru.pelraro.mymusic.utils;

import android.content.SharedPreferences;

import com.lanberen.hlplib.prefs.StringSetPref;

import java.util.Set;

public class BitmaskPreference extends StringSetPref{

    public BitmaskPreference(SharedPreferences preferences, String key, Set defaultValue) {
        super(preferences, key, defaultValue);
    }

    public int getFlags() {
        int flags = 0;
        for (String oneMask : (Set<String>) getStringSet()) {
            // Each entry is parsed in base 2 and ORed in, so {"01", "100"} gives 1 | 4 = 5; an
            // empty set gives 0, and a non-binary entry throws NumberFormatException.
            flags |= Integer.parseInt(oneMask, 2);
        }
        return flags;
    }

}
