/*
 * Builds the dialog for a loader and refreshes it with each progress report, including whether
 * that report is in the foreground.
 */
package com.lanberen.hlplib.loader;

import android.app.Dialog;
import android.content.Context;

public interface DialogProvider {
    Dialog createDialog(Context context, LoaderSource loader);
    void updateDialog(Context context, Dialog dialog, LoaderSource loader, long
        progress, long maximum, int percent, boolean foreground);
}
