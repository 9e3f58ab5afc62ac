/*
 * Fills an ImageData with a bitmap, trying in turn the bitmap it already has, the disk image cache
 * keyed by its URL, and an HTTP download. The same ImageData object is the command's result from
 * construction onward. The listener therefore receives it whether or not loading succeeded, with
 * the bitmap left null on failure. A downloaded body goes into the disk cache before decoding
 * whenever the cache opens.
 */
package ru.pelraro.android.mytarget.core.async.commands;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.utils.DiskImageCache;
import ru.pelraro.android.mytarget.nativeads.models.ImageData;

public class LoadImageCommand extends AbstractAsyncCommand {

    public LoadImageCommand(ImageData imageData, Context context) {
        super(context);
        result = imageData;
    }

    protected void onExecute() {
        // The cache is only consulted when no bitmap is set yet.
        if (((ImageData) result).getBitmap() == null) {
            DiskImageCache imageCache = DiskImageCache.openCache(context);

            if (imageCache != null) {
                Bitmap bitmap = imageCache.get(((ImageData) result).getUrl());
                if (bitmap != null) {
                    ((ImageData) result).setBitmap(bitmap);
                }
            }
        }
        // An existing or cached bitmap ends the command with no network access.
        if (((ImageData) result).getBitmap() != null) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            Tracer.d("send image request: " + ((ImageData) result).getUrl());
            URL url = new URL(((ImageData) result).getUrl());
            conn = (HttpURLConnection) url.openConnection();
            // Read and connect timeouts are 20000 ms each.
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(20000);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("connection", "close");
            conn.connect();
            int code = conn.getResponseCode();
            // Any status other than 200 leaves the bitmap unset.
            if (code == 200) {
                InputStream is = conn.getInputStream();
                // When the disk cache is available, the body is stored there first and then decoded
                // from that file; otherwise it is decoded from the stream.
                DiskImageCache diskCache = DiskImageCache.openCache(context);
                File file = diskCache != null ? diskCache.put(is, ((ImageData) result).getUrl()) : null;
                // When the cache opened but put returned no file, nothing is decoded and the
                // bitmap stays null.
                if (file != null || diskCache == null) {
                    Bitmap bitmap = file != null ? BitmapFactory.decodeFile(file.getAbsolutePath())
                            : BitmapFactory.decodeStream(is);
                    if (bitmap != null) {
                        ((ImageData) result).setBitmap(bitmap);
                        // Sizes come from the bitmap only while still 0, so dimensions already
                        // set, e.g. 320x50, are kept even if the decoded image differs.
                        if (((ImageData) result).getHeight() == 0) {
                            ((ImageData) result).setHeight(bitmap.getHeight());
                        }
                        if (((ImageData) result).getWidth() == 0) {
                            ((ImageData) result).setWidth(bitmap.getWidth());
                        }
                    }
                }
            }
            conn.disconnect();
        } catch (Throwable e) {
            // Any failure, including a malformed URL, is only logged; the connection is closed if
            // it was opened.
            Tracer.d("Error: " + e.getMessage());
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
