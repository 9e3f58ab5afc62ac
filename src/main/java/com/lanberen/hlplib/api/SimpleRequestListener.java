package com.lanberen.hlplib.api;

/**
 * Does nothing for every callback; subclasses override only the ones they need.
 */
public class SimpleRequestListener implements RequestListener {

    @Override
    public void onSuccess(Request aRequest, final Object aResult) {

    }

    @Override
    public void onFailed(Request aRequest, final Exception aException) {

    }

    @Override
    public void onCancelled(Request aRequest) {

    }

    @Override
    public void onProgress(Request aRequest, long aBytes, long aTotal, int aProgress, boolean aUpload) {

    }


}
