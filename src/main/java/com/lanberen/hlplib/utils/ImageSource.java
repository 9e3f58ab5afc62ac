/*
 * Loads a bitmap for a URI at a requested size. URIs that BitmapUtils can decode are read in
 * place. Others are downloaded into a file under the cache directory, named by a hash of the URI,
 * and decoded from there. loadFromCache reads only that file, while load downloads first when
 * needed.
 */
package com.lanberen.hlplib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanberen.hlplib.io.transfer.TransferCallback;
import com.lanberen.hlplib.net.download.Downloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageSource {
    private final Context context;
    private final Uri uri;
    private final File cacheFile;

    private int reqWidth;
    private int reqHeight;
    private boolean forceDownload;
    private BitmapFactory.Options op;

    public ImageSource(Context context, String uri) {
        this(context, uri == null ? null : Uri.parse(uri));
    }

    public ImageSource(Context context, Uri uri) {
        // Only the application context is kept, so the source does not hold on to an activity.
        this.context = context == null ? null : context.getApplicationContext();
        this.uri = uri;
        // A null URI or one decoded directly needs no cache file, so cacheFile stays null and
        // loadFromCache returns null.
        this.cacheFile = this.uri == null || BitmapUtils.isSupportedUri(this.uri) ? null : getCacheFile(context, uri.toString());
    }

    /**
     * An empty key gives no file. Otherwise the directory is created if absent and the file name
     * is the hashed key.
     */
    private static File getCacheFile(Context context, String key) {
        File result;

        if (TextUtils.isEmpty(key))
            result = null;
        else {
            File baseDir = new File(context.getCacheDir(), "ImageViewTaskPictures");
            baseDir.mkdirs();
            result = new File(baseDir, AndroidUtils.hashString(key));
        }

        return result;
    }

    public void setSize(int reqWidth, int reqHeight) {
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }

    public void setForceDownload(boolean force) {
        this.forceDownload = force;
    }

    public void setOptions(BitmapFactory.Options op) {
        this.op = op;
    }

    /**
     * Returns null when there is no cache file or it has not been written yet.
     */
    public Bitmap loadFromCache() throws IOException {
        Bitmap result = null;

        if (this.cacheFile != null && this.cacheFile.exists())
            result = BitmapUtils.decodeSampled(null, Uri.fromFile(this.cacheFile), this.reqWidth, this.reqHeight, this.op, true);

        return result;
    }

    /**
     * Returns null for a null URI, an interrupted thread or a failed download. Throws
     * FileNotFoundException if the download reports success but the file is still absent.
     */
    public Bitmap load(TransferCallback callback) throws IOException {
        Bitmap result = null;

        if (uri != null) {
            if (BitmapUtils.isSupportedUri(uri))
                result = BitmapUtils.decodeSampled(this.context, uri, this.reqWidth, this.reqHeight, this.op, true);
            else if (this.cacheFile != null) {
                if (this.forceDownload || !this.cacheFile.exists()) {

                    // short pause before starting the download
                    SystemClock.sleep(300);

                    // Thread.interrupted also clears the thread's interrupt flag; forceDownload is
                    // passed on so the existing file is fetched again.
                    if (Thread.interrupted() || !Downloader.download(null, uri.toString(), this.cacheFile, this.forceDownload, callback)) {
                        return result;
                    }
                }

                if (this.cacheFile.exists())
                    result = loadFromCache();
                else throw new FileNotFoundException(this.cacheFile.getAbsolutePath());
            }
        }

        return result;
    }
}
