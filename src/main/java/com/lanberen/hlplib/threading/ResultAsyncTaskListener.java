/*
 * Callbacks through which a ResultAsyncTask reports progress, completion and cancellation.
 */
package com.lanberen.hlplib.threading;

public interface ResultAsyncTaskListener<Result> {
    void onProgress(Object... progress);

    void onFinished(Result data, Exception e);

    void onCancelled(Result partialData, Exception e);
}
