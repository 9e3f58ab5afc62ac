/*
 * Forwards a download to the net.download Downloader with a null context, so no network check runs
 * first; its result and exceptions come back unchanged.
 */
package com.lanberen.hlplib.net.http;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a URL into a file; see com.lanberen.hlplib.net.download.Downloader.
 */
public final class Downloader {

    private Downloader() {
    }

    public static boolean download(String url, File file, boolean checkLastModified, DownloadListener listener)
            throws IOException {
        return com.lanberen.hlplib.net.download.Downloader.download(null, url, file, checkLastModified, listener);
    }
}
