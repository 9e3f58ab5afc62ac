/*
 * Produces a local file path for a video URL. The path comes from the disk video cache when a file
 * is already stored, or else the video is downloaded into that cache. The result is that path as a
 * String, or null when nothing is cached and the download was not stored.
 */
package ru.pelraro.android.mytarget.core.async.commands;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.utils.DiskVideoCache;

public class LoadVideoCommand extends AbstractAsyncCommand {

    private String url;

    public LoadVideoCommand(String url, Context context) {
        super(context);
        this.url = url;
    }

    protected void onExecute() {

        DiskVideoCache videoCache = DiskVideoCache.openCache(context);

        if (videoCache != null) {
            result = videoCache.getPath(url);
        }

        if (result != null) {
            return;
        }

        HttpURLConnection conn = null;
        try {
            Tracer.d("send video request: " + url);
            URL url = new URL(this.url);
            conn = (HttpURLConnection) url.openConnection();
            // Read and connect timeouts are 20000 ms each.
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(20000);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("connection", "close");
            conn.connect();
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream is = conn.getInputStream();
                // The body is kept only by writing it into the cache, so the result is set only
                // when the cache opened and put returned a file.
                if (videoCache != null) {
                    File file = videoCache.put(is, this.url);
                    if (file != null) {
                        result = file.getAbsolutePath();
                    }
                }
            }
            conn.disconnect();
        } catch (Throwable e) {
            // Failures are only logged, and the connection is closed if it was opened.
            Tracer.d("Error: " + e.getMessage());
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
