package com.lanberen.hlplib.http.download;

import com.lanberen.hlplib.io.transfer.TransferCallback;

/**
 * Follows a download; see TransferCallback.
 */
public interface ProgressListener extends TransferCallback {
}
