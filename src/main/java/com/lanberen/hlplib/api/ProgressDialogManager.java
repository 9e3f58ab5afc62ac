/*
 * Creates a request's progress dialog and refreshes it. aWriting is true while the request body is
 * uploaded and false while the response is read.
 */
package com.lanberen.hlplib.api;

import android.app.Dialog;
import android.content.Context;

public interface ProgressDialogManager {

    public Dialog createDialog(final Context aContext, final Request aRequest);

    public void updateProgress(final Context aContext, final Dialog aDialog, final Request aRequest, final long aCount, final long aTotal, final int aProgress, final boolean aWriting);


}
