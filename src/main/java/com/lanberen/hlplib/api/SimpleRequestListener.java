/*
 * No-op implementation of every RequestListener callback, so callers can subclass it and override
 * only the events they need.
 */
package com.lanberen.hlplib.api;

public class SimpleRequestListener<T> implements RequestListener<T> {

    @Override
    public void onSuccess(Request<T> aRequest, final T aResult) {

    }

    @Override
    public void onFailed(Request<T> aRequest, final Exception aException) {

    }

    @Override
    public void onCancelled(Request<T> aRequest) {

    }

    @Override
    public void onProgress(Request aRequest, long aBytes, long aTotal, int aProgress, boolean aUpload) {

    }


}
