/*
 * Ties one Request to its listener and its current ApiHttpAsyncTask inside an ApiManager. It
 * forwards task callbacks to the RequestListener. The holder removes itself from the manager's set
 * once the request succeeds, fails or is cancelled. On a FullRetryException it swaps in a new task
 * and stays registered.
 */
package com.lanberen.hlplib.api;

import com.lanberen.hlplib.threading.ResultAsyncTaskListener;

class RequestHolder implements ResultAsyncTaskListener {

    final ApiManager manager;
    public final Request request;
    public final RequestListener listener;
    public final boolean showProgress;
    /**
     * Not final, because it is replaced on each full retry; cancel reads this field, so it reaches
     * the current task.
     */
    public ApiHttpAsyncTask task;

    public RequestHolder(final ApiManager aManager, final Request aRequest, final RequestListener aListener, boolean aShowDialog) {
        manager = aManager;
        request = aRequest;
        listener = aListener;
        showProgress = aShowDialog;

        task = aManager.createRequestTask(aManager.getContext(), aRequest);
    }

    @Override
    public void onFinished(final Object aResult, final Exception aException) {
        if (aException != null) {
            if (aException instanceof FullRetryException) {
                // The new task is attached with the manager's current resumed state before it
                // starts.
                task = manager.createRequestTask(manager.getContext(), request);
                setActive(manager.isResumed());
                task.executeAuto();
            }
            else {
                // Removed before the listener is notified, so hasRequest no longer reports this
                // request inside the callback.
                finishRequest();

                if (listener != null) {
                    listener.onFailed(request, aException);
                }
            }
        }
        else {
            finishRequest();

            if (listener != null) {
                listener.onSuccess(request, aResult);
            }
        }
    }

    @Override
    public void onCancelled(final Object aData, final Exception aException) {
        finishRequest();

        if (listener != null) {
            listener.onCancelled(request);
        }
    }

    @Override
    public void onProgress(final Object... aValues) {
        final ApiAsyncTaskProgress progress = (ApiAsyncTaskProgress) aValues[0];
        if (listener != null) {
            listener.onProgress(request, progress.count, progress.total, progress.progress, progress.isWriting);
        }
    }

    public void setActive(final boolean aActive) {
        // The context is passed only when showProgress is set, otherwise null. An inactive holder
        // passes a null listener.
        task.setListener(showProgress ? manager.getContext() : null, aActive ? this : null);
    }

    private void finishRequest() {
        manager.mRequests.remove(this);
    }

}
