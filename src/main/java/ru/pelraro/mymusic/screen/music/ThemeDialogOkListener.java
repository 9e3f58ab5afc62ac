/*
 * Positive-button handler of the theme dialog: maps the switch to one of the first two
 * ThemeName.ORDERED_VALUES, saves it and flags the owner only when it differs from the stored
 * theme, then logs one statistics event for that theme.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.DialogInterface;

import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.ThemeName;
import ru.pelraro.mymusic.service.stats.FlurryStats;

class ThemeDialogOkListener implements DialogInterface.OnClickListener {
    final ThemeSelectDialogFragment owner;

    ThemeDialogOkListener(ThemeSelectDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no switch nothing is saved or logged.
        if (owner.themeSwitch != null) {
            ThemeName theme;
            if (owner.themeSwitch.isChecked()) {
                theme = ThemeName.ORDERED_VALUES[1];
            } else {
                theme = ThemeName.ORDERED_VALUES[0];
            }
            // themeChanged is set only on a real change; picking the current theme leaves the flag
            // as it was.
            if (AppPreferences.getTheme() != theme) {
                AppPreferences.setTheme(theme);
                owner.themeChanged = true;
            }
            switch (theme) {
                case LIGHTNESS:
                    FlurryStats.logEvent("Диалог выбора темы.Светлая");
                    break;
                case DARKNESS:
                    FlurryStats.logEvent("Диалог выбора темы.Тёмная");
                    break;
            }
        }
    }
}
