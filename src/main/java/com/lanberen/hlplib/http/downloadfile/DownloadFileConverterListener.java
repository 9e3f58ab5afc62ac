package com.lanberen.hlplib.http.downloadfile;

/**
 * Follows a DownloadFileConverter: told each chunk read, asked whether to stop.
 */
public interface DownloadFileConverterListener {
    void onRead(int count);

    boolean isCancelled();
}
