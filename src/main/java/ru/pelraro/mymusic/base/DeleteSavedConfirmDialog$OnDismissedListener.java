package ru.pelraro.mymusic.base;

import android.content.DialogInterface;

import ru.pelraro.mymusic.utils.MwUtils;

/**
 * Clears the last-confirm time on every dismissal, whichever button closed the dialog.
 */
class DeleteSavedConfirmDialog$OnDismissedListener implements DialogInterface.OnDismissListener {
    final DeleteSavedConfirmDialog mDialog;

    private DeleteSavedConfirmDialog$OnDismissedListener(DeleteSavedConfirmDialog dialog) {
        this.mDialog = dialog;
    }

    public void onDismiss(DialogInterface dialog) {
        MwUtils.resetLastConfirmDeleteTrackTime();
    }
}
