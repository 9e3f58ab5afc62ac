package ru.pelraro.mymusic.base;

import android.content.Context;

import ru.pelraro.mymusic.R;

/**
 * App theme stored by name in ThemePreferences. ORDERED_VALUES is the order of the theme switch:
 * unchecked is LIGHTNESS and checked is DARKNESS.
 */
public enum ThemeName {
    LIGHTNESS(R.style.AppTheme_Lightness, R.string.theme_lightness),
    DARKNESS(R.style.AppTheme_Darkness, R.string.theme_darkness);

    public static final ThemeName[] AVAILABLE = values();
    public static final ThemeName[] ORDERED_VALUES = {LIGHTNESS, DARKNESS};

    private final int themeResId;
    private final int titleResId;

    ThemeName(int themeResId, int titleResId) {
        this.themeResId = themeResId;
        this.titleResId = titleResId;
    }

    public int getThemeResId() {
        return themeResId;
    }

    public CharSequence getTitle(Context context) {
        return context.getText(titleResId);
    }
}
