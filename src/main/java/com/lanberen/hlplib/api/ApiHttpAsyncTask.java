/*
 * Runs one Request's HTTP call off the main thread and forwards its progress to a dialog and a
 * listener. The constructor builds the HttpRequest once. doBackground hands it to HttpExecutor
 * with two ProgressListener instances, one for the request body and one for the response. Each
 * listener throttles updates through its own ProgressSnap before publishing ApiAsyncTaskProgress
 * values. executeAuto picks the executor from the request's network restriction, and abort cancels
 * both the task and the HttpRequest.
 */
package com.lanberen.hlplib.api;

import android.app.Dialog;
import android.content.Context;

import com.lanberen.hlplib.http.HttpExecutor;
import com.lanberen.hlplib.http.HttpRequest;
import com.lanberen.hlplib.http.ResponseHandler;
import com.lanberen.hlplib.http.NetworkRestriction;
import com.lanberen.hlplib.http.OnHttpProgressListener;
import com.lanberen.hlplib.threading.ResultAsyncTask;
import com.lanberen.hlplib.utils.ProgressSnap;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ApiHttpAsyncTask extends ResultAsyncTask {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Core and maximum size both equal the processor count and the queue is unbounded, so at most
     * that many requests run at once and the rest wait in order.
     */
    private static final ThreadPoolExecutor SLOW_EXECUTOR = new ThreadPoolExecutor(CPU_COUNT, CPU_COUNT, 0, TimeUnit.SECONDS, new LinkedBlockingQueue());

    private final Context mContext;
    private final Request mRequest;
    private final HttpRequest mHttpRequest;
    private final ResponseHandler mResponseHandler;
    private final ProgressDialogManager mProgressDialogManager;

    public ApiHttpAsyncTask(final Context aContext, final Request aRequest, final ProgressDialogManager aProgressDialogManager) {

        // Only the application context is held, but the HttpRequest is still built from the
        // caller's context.
        mContext = aContext.getApplicationContext();
        mRequest = aRequest;
        mHttpRequest = aRequest.getRequest(aContext);
        mResponseHandler = aRequest.getResponseHandler();
        mProgressDialogManager = aProgressDialogManager;
    }

    @Override
    protected Object doBackground(final Object... aParams) {
        // The first listener is flagged as writing, for the request upload; the second reports the
        // response download.
        return HttpExecutor.execute(mContext, mHttpRequest, mResponseHandler, new ProgressListener(this, true), new ProgressListener(this, false));
    }

    public void executeSlow(final Void... aParams) {
        executeOnExecutor(SLOW_EXECUTOR, aParams);
    }

    @Override
    public Dialog onCreateProgressDialog(final Context aContext) {
        return mProgressDialogManager == null ? null : mProgressDialogManager.createDialog(aContext, mRequest);
    }

    @Override
    public void onUpdateProgressDialog(final Dialog aDialog, final Object... aValues) {
        super.onUpdateProgressDialog(aDialog, aValues);

        // Values come only from ProgressListener.onProgress, which publishes a single
        // ApiAsyncTaskProgress each time.
        final ApiAsyncTaskProgress progress = (ApiAsyncTaskProgress) aValues[0];

        mProgressDialogManager.updateProgress(mContext, aDialog, mRequest, progress.count, progress.total, progress.progress, progress.isWriting);
    }

    public void abort() {
        // The isCancelled guard turns repeated calls into no-ops. The HTTP call is cancelled along
        // with the task, not only the task.
        if (isCancelled() == false) {
            cancel(true);
            mHttpRequest.cancel();
        }
    }

    public void executeAuto() {
        // Offline-only requests go through executeQuick; all others share SLOW_EXECUTOR.
        if (mHttpRequest.getNetworkRestriction() == NetworkRestriction.OFFLINE_ONLY) {
            executeQuick();
        }
        else {
            executeSlow();
        }
    }

    static class ProgressListener implements OnHttpProgressListener {

        final ApiHttpAsyncTask task;
        private final boolean mWriting;
        private final ProgressSnap mProgressSnap;

        ProgressListener(final ApiHttpAsyncTask aTask, final boolean aWriting) {
            task = aTask;
            mWriting = aWriting;

            mProgressSnap = new ProgressSnap(10);
        }

        @Override
        public void onProgress(final long aCount, final long aTotal, final int aProgress) {
            // Progress is published only when ProgressSnap returns a non-negative value.
            final int snap = mProgressSnap.progress(aProgress);

            if (snap >= 0) {
                task.publishProgress(new ApiAsyncTaskProgress(aCount, aTotal, snap, mWriting));
            }
        }
    }
}
