package com.lanberen.hlplib.io.transfer;

/**
 * Follows a transfer (e.g. a download): told the bytes done, the total (-1 if unknown) and the
 * percent, and asked whether the transfer should stop.
 */
public interface TransferCallback {
    void onProgress(long done, long total, int percent);

    boolean isCancelled();
}
