/*
 * Negative-button handler for PlaylistDeleteDialog. Its onClick ignores the dialog and the button
 * index and only calls AppUtils.resetInterval.
 */
package ru.pelraro.mymusic.base;

import android.content.DialogInterface;

import ru.pelraro.mymusic.utils.AppUtils;

class CancelClickListener implements DialogInterface.OnClickListener {
    final PlaylistDeleteDialog fragment;

    CancelClickListener(PlaylistDeleteDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.resetInterval();
    }
}
