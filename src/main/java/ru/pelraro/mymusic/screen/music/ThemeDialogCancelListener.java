/*
 * Dialog button listener that only logs a fixed statistics event; it changes no preference and
 * never touches the owner fragment it stores.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.DialogInterface;

import ru.pelraro.mymusic.service.stats.FlurryStats;

class ThemeDialogCancelListener implements DialogInterface.OnClickListener {
    final ThemeSelectDialogFragment owner;

    ThemeDialogCancelListener(ThemeSelectDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FlurryStats.logEvent("Диалог выбора темы.Отмена");
    }
}
