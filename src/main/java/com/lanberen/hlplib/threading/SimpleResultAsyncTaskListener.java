/*
 * A listener whose three callbacks do nothing, so callers can override only the ones they use.
 */
package com.lanberen.hlplib.threading;

public class SimpleResultAsyncTaskListener<Result> implements ResultAsyncTaskListener<Result> {
    @Override
    public void onFinished(Result data, Exception e) {

    }

    @Override
    public void onCancelled(Result partialData, Exception e) {

    }

    @Override
    public void onProgress(Object... progress) {

    }
}
