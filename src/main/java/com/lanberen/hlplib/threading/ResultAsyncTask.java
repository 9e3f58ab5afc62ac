/*
 * Runs background work through doBackground and holds its outcome until a listener is present, so
 * a listener attached after completion still receives it. Any exception thrown by doBackground
 * becomes the result object, and getResult and getException split it back into data or error. Both
 * the completion and cancellation paths store the outcome, mark it finished and call checkResult,
 * which delivers it once and then clears all stored state. setListener with a context can also
 * show a progress dialog, and cancelling that dialog cancels the task.
 */
package com.lanberen.hlplib.threading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanberen.hlplib.utils.Utils;

import java.io.IOException;

import ru.pelraro.mymusic.api.request.mw.MwApiException;

public abstract class ResultAsyncTask extends AsyncTaskCompat {
    private Object mTag;

    private ResultAsyncTaskListener mListener;
    private Object mResult;
    private boolean mFinished;

    private Object[] mLastProgress;

    private Dialog mDialog;

    /**
     * Catching here makes any exception the task's result, so the UI-thread callbacks get it
     * through getException instead of it being thrown from doInBackground.
     */
    protected final Object doInBackground(final Object... arg0) {
        try {
            return doBackground(arg0);
        } catch (final Exception e) {
            e.printStackTrace();
            return e;
        }
    }

    protected abstract Object doBackground(final Object... arg0) throws IOException,
            MwApiException;

    /**
     * The subclass hook runs before checkResult, so subclasses see the outcome even when no
     * listener is set yet and delivery has to wait.
     */
    protected final void onPostExecute(final Object result) {
        super.onPostExecute(result);
        this.mResult = result;
        this.mFinished = true;
        onPostExecute(getResult(), getException());
        checkResult();
    }

    @SuppressWarnings("UnusedParameters")
    protected void onPostExecute(final Object data, final Exception e) {
    }

    /**
     * Unlike onPostExecute, the subclass hook runs before mFinished is set; the listener later
     * gets onCancelled because isCancelled is true when onDeliverResult runs.
     */
    @Override
    protected final void onCancelled(final Object result) {
        super.onCancelled(result);
        this.mResult = result;
        onCancelled(getResult(), getException());
        mFinished = true;
        checkResult();
    }

    @SuppressWarnings("UnusedParameters")
    protected void onCancelled(final Object data, final Exception exception) {
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    /**
     * The latest progress is kept so that a dialog created later by checkDialog can be updated
     * straight away.
     */
    @Override
    protected void onProgressUpdate(final Object... values) {
        super.onProgressUpdate(values);
        mLastProgress = values;
        if (this.mListener != null) {
            mListener.onProgress(values);
        }
        if (mDialog != null) {
            onUpdateProgressDialog(mDialog, values);
        }

    }

    public Dialog onCreateProgressDialog(Context context) {
        return null;
    }

    public void onUpdateProgressDialog(Dialog dialog, Object... values) {
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(final Object tag) {
        this.mTag = tag;
    }

    /**
     * Within this class it is called only from checkResult, after the listener has been checked
     * for null; isCancelled selects which listener callback receives the outcome.
     */
    protected void onDeliverResult(final Object data, final Exception e) {
        if (this.isCancelled()) {
            mListener.onCancelled(data, e);
        } else {
            mListener.onFinished(data, e);
        }
    }

    public boolean hasListener() {
        return mListener != null;
    }

    /**
     * Attaching a listener after the task has finished delivers the stored result at once; passing
     * null instead dismisses any dialog that is showing.
     */
    public void setListener(Context context, final ResultAsyncTaskListener listener) {
        this.mListener = listener;
        if (this.mListener != null) {
            checkResult();
        }
        checkDialog(context);
    }

    public void setListener(final ResultAsyncTaskListener listener) {
        setListener(null, listener);
    }

    public Object[] getLastProgress() {
        return mLastProgress;
    }

    /**
     * An Exception result gives null data here and the exception in getException; any other result
     * gives the data and a null exception.
     */
    private Object getResult() {
        return this.mResult instanceof Exception ? null : Utils.checkedCast(this.mResult);
    }

    private Exception getException() {
        return this.mResult instanceof Exception ? (Exception) this.mResult : null;
    }

    /**
     * Delivers at most once, because mFinished is cleared first and the listener, dialog, result
     * and progress are released afterwards, so a later setListener finds nothing to deliver.
     */
    private void checkResult() {
        if (mFinished && this.mListener != null) {
            mFinished = false;
            onDeliverResult(getResult(), getException());
            mListener = null;
            checkDialog(null);
            mResult = null;
            mLastProgress = null;
        }
    }

    /**
     * A dialog is created only when there is a listener, a context and no current dialog; the last
     * saved progress is applied right after it is shown.
     */
    private void checkDialog(Context context) {
        if (this.mListener != null) {
            if (mDialog == null && context != null) {
                mDialog = onCreateProgressDialog(context);
                if (mDialog != null) {
                    mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancel(true);
                        }
                    });
                    mDialog.show();

                    if (mLastProgress != null) {
                        onUpdateProgressDialog(mDialog, mLastProgress);
                    }
                }
            }
        } else if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
