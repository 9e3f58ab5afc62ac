/*
 * Cancels the DialogTask it was built with, passing true, whenever the dialog it is attached to is
 * cancelled.
 */
package com.lanberen.hlplib.task;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final DialogTask task;

    DialogCancelListener(DialogTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        task.cancel(true);
    }
}
