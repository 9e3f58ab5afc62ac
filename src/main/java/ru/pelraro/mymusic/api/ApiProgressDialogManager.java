/*
 * Adapts the older client's progress-dialog hooks to WaitDialogProvider: every request gets the
 * same dialog, and progress updates are passed on to it.
 */
package ru.pelraro.mymusic.api;

import android.app.Dialog;
import android.content.Context;

import com.lanberen.hlplib.api.ProgressDialogManager;
import com.lanberen.hlplib.api.Request;

/**
 * The "please wait" dialog of the older client's requests, like WaitDialogProvider.
 */
public class ApiProgressDialogManager implements ProgressDialogManager {

    @Override
    public Dialog createDialog(Context context, Request request) {
        return WaitDialogProvider.createDialog(context);
    }

    @Override
    public void updateProgress(Context context, Dialog dialog, Request request, long count, long total, int progress,
            boolean writing) {
        // Only the total and the percentage are passed on; the byte count, the request and the
        // writing flag are not used.
        WaitDialogProvider.showProgress(context, dialog, total, progress);
    }
}
