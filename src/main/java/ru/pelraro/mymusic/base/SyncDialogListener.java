/*
 * Forwards a click to the owning dialog's startSync and ignores which button fired. It is attached
 * only to the positive button.
 */
package ru.pelraro.mymusic.base;

import android.content.DialogInterface;

class SyncDialogListener implements DialogInterface.OnClickListener {
    final SyncConfirmDialog owner;

    SyncDialogListener(SyncConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startSync();
    }
}
