/*
 * Enum preference that stores a ThemeName under the given key, with LIGHTNESS passed as its
 * default.
 */
package ru.pelraro.mymusic.base;

import android.content.SharedPreferences;

import com.lanberen.hlplib.prefs.EnumPref;

public class ThemePreferences extends EnumPref {
    public ThemePreferences(SharedPreferences prefs, String name) {
        super(prefs, name, ThemeName.LIGHTNESS, ThemeName.class);
    }
}
