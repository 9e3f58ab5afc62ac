/*
 * Dismiss handler bound to a PlaylistDeleteDialog. It calls AppUtils.resetInterval each time the
 * dialog is dismissed and ignores the dialog argument.
 */
package ru.pelraro.mymusic.base;

import android.content.DialogInterface;

import ru.pelraro.mymusic.utils.AppUtils;

class DismissListener implements DialogInterface.OnDismissListener {
    final PlaylistDeleteDialog fragment;

    private DismissListener(PlaylistDeleteDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppUtils.resetInterval();
    }
}
