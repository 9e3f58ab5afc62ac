/*
 * aUpload is true for request-body progress and false for response progress.
 */
package com.lanberen.hlplib.api;

public interface RequestProgressListener {
    public abstract void onProgress(Request aRequest, final long aBytes, final long aTotalBytes, final int aProgress, final boolean aUpload);
}
