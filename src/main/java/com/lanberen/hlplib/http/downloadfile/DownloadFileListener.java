package com.lanberen.hlplib.http.downloadfile;

import com.lanberen.hlplib.io.transfer.TransferCallback;

/**
 * Follows a download; see TransferCallback.
 */
public interface DownloadFileListener extends TransferCallback {
}
