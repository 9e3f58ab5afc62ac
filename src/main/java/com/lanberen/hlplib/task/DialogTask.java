/*
 * Runs compute through AsyncWorker and hands the outcome to a TaskListener that may be attached
 * before or after the work ends, showing an optional dialog while a listener is attached.
 * doInBackground stores either the computed value or the thrown exception in one result object.
 * onPostExecute or onCancelled keeps that object and sets finished. finish delivers it once both a
 * result and a listener exist, then drops the listener, dialog, result and progress. A listener
 * passed to start after completion therefore gets the stored outcome at once.
 */
package com.lanberen.hlplib.task;

import android.app.Dialog;
import android.content.Context;

import com.lanberen.hlplib.utils.AndroidUtils;

import java.io.IOException;

import ru.pelraro.mymusic.api.request.audio.ApiErrorException;

public abstract class DialogTask extends AsyncWorker {
    private Dialog dialog;
    private TaskListener listener;
    private Object extra;
    private boolean finished;

    private Object result;
    private Object[] progress;

    protected abstract Object compute(Object... arguments) throws IOException, ApiErrorException;

    @Override
    protected final Object doInBackground(Object... arguments) {
        // Any exception from compute is returned as the result, not only the declared ones, so a
        // computed value that is itself an Exception is later read as an error.
        try {
            return compute(arguments);
        } catch (Exception e) {
            e.printStackTrace();
            return e;
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        this.result = result;
        finished = true;
        // The subclass hook runs first; if no listener is attached yet, finish does nothing and
        // the result waits for a later start.
        onComplete(getResultValue(), getError());
        finish();
    }

    @Override
    protected final void onCancelled(Object result) {
        super.onCancelled(result);
        this.result = result;
        onCancelResult(getResultValue(), getError());
        finished = true;
        finish();
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    protected void onComplete(Object result, Exception error) {
    }

    protected void onCancelResult(Object result, Exception error) {
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        progress = values;
        // Progress is kept so that a dialog created later can replay it in manageDialog.
        if (listener != null) {
            listener.onProgress(values);
        }

        if (dialog != null) {
            onDialogProgress(dialog, values);
        }
    }

    public Dialog createDialog(Context context) {
        return null;
    }

    public void onDialogProgress(Dialog dialog, Object... values) {
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public boolean hasListener() {
        return listener != null;
    }

    public void start(Context context, TaskListener listener) {
        this.listener = listener;
        // On an already finished task this delivers at once and nulls the listener, so the
        // following manageDialog shows no dialog.
        if (this.listener != null)
            finish();
        manageDialog(context);
    }

    public void start(TaskListener listener) {
        start(null, listener);
    }

    public Object[] getProgress() {
        return progress;
    }

    protected void notifyListener(Object result, Exception error) {
        // finish calls this only with a non-null listener; isCancelled picks which listener
        // callback receives the outcome.
        if (isCancelled())
            listener.onCancelled(result, error);
        else
            listener.onComplete(result, error);
    }

    private Object getResultValue() {
        return result instanceof Exception ? null : AndroidUtils.identity(result);
    }

    private Exception getError() {
        return result instanceof Exception ? (Exception) result : null;
    }

    private void finish() {
        if (finished && listener != null) {
            // Cleared before notifying, so one finished result reaches at most one listener.
            finished = false;
            notifyListener(getResultValue(), getError());
            listener = null;
            // With the listener now null, manageDialog takes its dismiss branch.
            manageDialog((Context) null);
            result = null;
            progress = null;
        }
    }

    private void manageDialog(Context context) {
        if (listener != null) {
            // A dialog is made only once, and only when a context is given; it replays the last
            // progress so a dialog shown late is up to date.
            if (dialog == null && context != null) {
                dialog = createDialog(context);
                if (dialog != null) {
                    dialog.setOnCancelListener(new DialogCancelListener(this));
                    dialog.show();
                    if (progress != null)
                        onDialogProgress(dialog, progress);
                }
            }
        } else {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }
}
