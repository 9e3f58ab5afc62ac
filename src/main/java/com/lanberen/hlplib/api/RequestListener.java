/*
 * Outcome callbacks used by RequestHolder, plus progress inherited from RequestProgressListener.
 */
package com.lanberen.hlplib.api;

public interface RequestListener<T> extends RequestProgressListener {
    public abstract void onSuccess(Request<T> aRequest, T aResult);

    public abstract void onFailed(Request<T> aRequest, Exception aException);

    public abstract void onCancelled(Request<T> aRequest);
}
