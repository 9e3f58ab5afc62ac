/*
 * Keeps the app theme choice as an enum preference in SharedPreferences, with LIGHTNESS as the
 * default value. Each AppTheme constant overrides getResId and getTitle to give its style resource
 * and its display text.
 */
package ru.pelraro.mymusic.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanberen.hlplib.preference.PreferenceEnum;

import ru.pelraro.mymusic.R;

public class PreferenceTheme extends PreferenceEnum<PreferenceTheme.AppTheme> {

    public PreferenceTheme(SharedPreferences sp, String name) {
        super(sp, name, PreferenceTheme.AppTheme.LIGHTNESS, AppTheme.class);
    }

    public enum AppTheme {
        LIGHTNESS {
            @Override
            public int getResId() {
                return R.style.AppTheme_Lightness;
            }

            @Override
            public CharSequence getTitle(Context context) {
                return context.getText(R.string.theme_lightness);
            }
        },
        DARKNESS {
            @Override
            public int getResId() {
                return R.style.AppTheme_Darkness;
            }

            @Override
            public CharSequence getTitle(Context context) {
                return context.getText(R.string.theme_darkness);
            }
        };

        /**
         * The base versions return 0 and null; both constants override them, so these are reached
         * only by a constant added without its own overrides.
         */
        public int getResId() {
            return 0;
        }

        public CharSequence getTitle(Context context) {
            return null;
        }

        /**
         * Caches values() once, since each values() call builds a new array.
         */
        public static final AppTheme[] VALUES;

        static {
            VALUES = values();
        }
    }

}
