package com.lanberen.hlplib.net.download;

import com.lanberen.hlplib.io.transfer.TransferCallback;

/**
 * Follows a download; see TransferCallback.
 */
public interface DownloadListener extends TransferCallback {
}
