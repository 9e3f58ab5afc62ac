package com.lanberen.hlplib.threading;

/**
 * Gets progress, then onFinished or onCancelled once the task ends.
 */
public interface ResultAsyncTaskListener {
    void onProgress(Object... progress);

    void onFinished(Object data, Exception e);

    void onCancelled(Object partialData, Exception e);
}
