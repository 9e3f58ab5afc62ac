package com.lanberen.hlplib.net.download;

import android.content.Context;

import com.lanberen.hlplib.http.ConnectionException;
import com.lanberen.hlplib.io.transfer.TransferCallback;
import com.lanberen.hlplib.utils.AndroidUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file. The body goes to a temporary file beside the target, which replaces
 * the target only when the download is complete, so a broken or cancelled download leaves no
 * partial file.
 */
public final class Downloader {

    private static final int TIMEOUT = 15000;

    private Downloader() {
    }

    /**
     * @param context          when given, a missing network fails at once with ConnectionException
     * @param checkLastModified when the file exists, ask the server only for a newer copy (an
     *                          unchanged one counts as success)
     * @return true when the file holds the downloaded data; false when the server refused it or
     *         the listener cancelled
     */
    public static boolean download(Context context, String url, File file, boolean checkLastModified,
            TransferCallback listener) throws IOException {
        if (context != null && !AndroidUtils.isNetworkConnected(context)) {
            throw new ConnectionException("No connection");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setInstanceFollowRedirects(true);
            if (checkLastModified && file.exists()) {
                connection.setIfModifiedSince(file.lastModified());
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED && file.exists()) {
                return true;
            }
            if (code < 200 || code >= 300) {
                return false;
            }
            long total = connection.getContentLength();
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // One temporary file per thread: two loads of one URL into one file do not write over each other.
            File temp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            boolean complete = false;
            try {
                byte[] buffer = new byte[16384];
                long done = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (listener != null && listener.isCancelled()) {
                        return false;
                    }
                    out.write(buffer, 0, count);
                    done += count;
                    if (listener != null) {
                        listener.onProgress(done, total, total > 0 ? (int) (done * 100 / total) : 0);
                    }
                }
                complete = true;
            } finally {
                AndroidUtils.closeQuietly(out);
                AndroidUtils.closeQuietly(in);
                if (!complete) {
                    temp.delete();
                }
            }
            if (file.exists() && !file.delete()) {
                temp.delete();
                throw new IOException("Cannot replace " + file);
            }
            if (!temp.renameTo(file)) {
                temp.delete();
                throw new IOException("Cannot write " + file);
            }
            return true;
        } finally {
            connection.disconnect();
        }
    }
}
