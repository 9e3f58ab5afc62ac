package com.lanberen.hlplib.api;

/**
 * Ending callbacks; a full retry calls none of them.
 */
public interface RequestListener extends RequestProgressListener {
    public abstract void onSuccess(Request aRequest, Object aResult);

    public abstract void onFailed(Request aRequest, Exception aException);

    public abstract void onCancelled(Request aRequest);
}
