/*
 * Static entry point that forwards a download straight to the net.download Downloader, passing the
 * context so a missing network fails at once.
 */
package com.lanberen.hlplib.http.download;

import android.content.Context;

import com.lanberen.hlplib.net.download.Downloader;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a URL into a file; see com.lanberen.hlplib.net.download.Downloader.
 */
public final class FileDownloader {

    /**
     * Private constructor: the class holds only a static method.
     */
    private FileDownloader() {
    }

    public static boolean download(Context context, String url, File file, boolean checkLastModified,
            DownloadListener listener) throws IOException {
        return Downloader.download(context, url, file, checkLastModified, listener);
    }
}
