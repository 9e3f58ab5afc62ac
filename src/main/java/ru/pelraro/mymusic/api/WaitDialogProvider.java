/*
 * Builds the loaders' wait dialog and, while a loader reports a transfer, rewrites its message
 * with the percent done. The static helpers do the work, and the two interface methods only pass
 * their arguments on to them.
 */
package ru.pelraro.mymusic.api;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.lanberen.hlplib.loader.DialogProvider;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.R;

/**
 * The "please wait" dialog of requests run with a dialog; it shows the percent while a body is
 * transferred.
 */
public class WaitDialogProvider implements DialogProvider {

    public static Dialog createDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        // Indeterminate because no bar value is ever set; progress is shown only through the
        // message text.
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        // The back key can cancel the dialog, but a stray tap outside it cannot.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(context.getString(R.string.api_wait_message));
        return dialog;
    }

    static void showProgress(Context context, Dialog dialog, long maximum, int percent) {
        // Only a ProgressDialog can take the new message, and with no positive maximum the generic
        // wait text stays, so a transfer of unknown size never shows a percent.
        if (dialog instanceof ProgressDialog && maximum > 0) {
            ((ProgressDialog) dialog).setMessage(context.getString(R.string.api_wait_progress, percent));
        }
    }

    @Override
    public Dialog createDialog(Context context, LoaderSource loader) {
        return createDialog(context);
    }

    @Override
    public void updateDialog(Context context, Dialog dialog, LoaderSource loader, long progress, long maximum,
            int percent, boolean foreground) {
        showProgress(context, dialog, maximum, percent);
    }
}
