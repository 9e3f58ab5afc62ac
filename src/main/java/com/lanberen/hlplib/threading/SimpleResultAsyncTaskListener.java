package com.lanberen.hlplib.threading;

/**
 * Empty listener to extend when only some callbacks are needed.
 */
public class SimpleResultAsyncTaskListener implements ResultAsyncTaskListener {
    @Override
    public void onFinished(Object data, Exception e) {

    }

    @Override
    public void onCancelled(Object partialData, Exception e) {

    }

    @Override
    public void onProgress(Object... progress) {

    }
}
