/*
 * Two static entry points that forward a download to the net.download Downloader; the one taking a
 * context lets it fail at once when no network is connected.
 */
package com.lanberen.hlplib.http.downloadfile;

import android.content.Context;

import com.lanberen.hlplib.net.download.Downloader;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a URL into a file; see com.lanberen.hlplib.net.download.Downloader.
 */
public final class DownloadFile {

    private DownloadFile() {
    }

    public static boolean downloadFile(Context context, String url, File file, boolean checkLastModified,
            DownloadFileListener listener) throws IOException {
        return Downloader.download(context, url, file, checkLastModified, listener);
    }

    public static boolean downloadFile(String url, File file, boolean checkLastModified,
            DownloadFileListener listener) throws IOException {
        // A null context skips the network-connected check, so the connection is tried directly.
        return Downloader.download(null, url, file, checkLastModified, listener);
    }
}
