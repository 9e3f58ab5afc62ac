/*
 * Immutable snapshot of one transfer's progress, passed from the HTTP worker to the progress
 * dialog and the request listener.
 */
package com.lanberen.hlplib.api;

class ApiAsyncTaskProgress {

    public final long count;
    public final long total;
    public final int progress;
    public final boolean isWriting;

    public ApiAsyncTaskProgress(long aCount, long aTotal, int aProgress, boolean aIsWriting) {
        count = aCount;
        total = aTotal;
        progress = aProgress;
        isWriting = aIsWriting;
    }
}
