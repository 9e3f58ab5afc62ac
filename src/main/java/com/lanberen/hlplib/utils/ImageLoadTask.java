/*
 * Loads a bitmap from a URI for a target and shows it in stages. getCachedResult and cacheResult
 * tie the task to the shared BitmapCache under getKey. In the background, decodeBitmap first
 * publishes any disk-cached copy as progress and then asks ImageSource for a fresh bitmap. It
 * shares the resultShown flag with onBitmapReady so that a bitmap already shown as progress is not
 * drawn again. Subclasses decide how a bitmap or a resource id reaches the target by implementing
 * showBitmap and showResource.
 */
package com.lanberen.hlplib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lanberen.hlplib.tasks.TargetTask;

import java.io.File;
import java.io.IOException;

public abstract class ImageLoadTask<T> extends TargetTask<T> {

    /**
     * Filled from the first context that asks and reused by later calls; synchronized so
     * concurrent tasks agree on one directory.
     */
    private static File cacheDir;
    private static synchronized File getCacheDir(Context context) {
        if (cacheDir == null)
            cacheDir = context.getCacheDir();

        return cacheDir;
    }

    private static File getCacheFile(Context context, String key) {
        File result;

        if (TextUtils.isEmpty(key))
            result = null;
        else {
            File baseDir = new File(getCacheDir(context), "ImageViewTaskPictures");
            baseDir.mkdirs();
            result = new File(baseDir, AndroidUtils.hashString(key));
        }

        return result;
    }

    private final int reqWidth;
    private final int reqHeight;
    private final boolean fadeIn;
    private final boolean useDiskCache;

    private final int errorResId;
    private final int placeholderResId;

    /**
     * Set when a disk-cached bitmap has been published as progress, and cleared once a newer
     * bitmap is decoded. While it is set, onBitmapReady draws nothing.
     */
    private boolean resultShown;

    private final ImageSource source;

    public ImageLoadTask(Context context,
                         int errorResId,
                         int placeholderResId,
                         String uri,
                         int reqWidth,
                         int reqHeight,
                         boolean fadeIn,
                         boolean useDiskCache) {
        this.errorResId = errorResId;
        this.placeholderResId = placeholderResId;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.fadeIn = fadeIn;
        this.useDiskCache = useDiskCache;

        // The source gets the requested size for sampled decoding, and its force-download flag is
        // taken from useDiskCache.
        this.source = new ImageSource(context, uri);
        this.source.setSize(reqWidth, reqHeight);
        this.source.setForceDownload(useDiskCache);

        setKey(placeholderResId, uri, reqWidth, reqHeight);
    }

    /**
     * The third argument becomes fromCache in onBitmapReady, where true turns fading off.
     */
    @Override
    protected void onPostExecute(T target, Object result, boolean success) {
        onBitmapReady(target, (Bitmap)result, success);
    }

    /**
     * Before loading, the target shows errorResId when one is set; otherwise it is cleared with a
     * null bitmap.
     */
    @Override
    protected void onPreExecute(T target) {
        if (errorResId != 0)
            showResource(target, errorResId);
        else
            showBitmap(target, null, false);
    }

    @Override
    protected Object getCachedResult() {
        return readCachedBitmap();
    }

    @Override
    protected Object doInBackground() throws IOException {
        return decodeBitmap();
    }

    @Override
    protected void cacheResult(Object result) {
        writeToCache((Bitmap)result);
    }

    /**
     * Memory-cache lookup under this task's key; the cast expects only Bitmaps stored there.
     */
    protected Bitmap readCachedBitmap() {
        return (Bitmap) BitmapCache.getInstance().get(getKey());
    }

    protected void writeToCache(Bitmap bitmap) {
        BitmapCache.getInstance().put(getKey(), bitmap);
    }

    /**
     * A null bitmap falls back to placeholderResId. With no placeholder either, the target keeps
     * what it already shows.
     */
    protected void onBitmapReady(T target, Bitmap bitmap, boolean fromCache) {
        if (!resultShown) {
            if (bitmap != null)
                showBitmap(target, bitmap, fadeIn && !fromCache);
            else if (placeholderResId != 0)
                showResource(target, placeholderResId);
        }
    }

    /**
     * Override to change decoding. ARGB_8888 keeps full colour, and inMutable makes the decoded
     * bitmap editable.
     */
    protected void configureOptions(BitmapFactory.Options op) {
        op.inPreferredConfig = Bitmap.Config.ARGB_8888;
        op.inMutable = true;
    }

    protected Bitmap postProcess(Bitmap image) {
        return image;
    }

    /**
     * Returns the freshly loaded bitmap, or the disk-cached one when the fresh load gives null, or
     * else null. Null is also returned when the task is cancelled before or right after load.
     */
    protected Bitmap decodeBitmap() throws IOException {
        Bitmap result = null;

        BitmapFactory.Options op = new BitmapFactory.Options();
        configureOptions(op);
        this.source.setOptions(op);

        Bitmap cachedResult = null;

        // The disk copy is published before load runs, so the target shows something while the
        // source loads or downloads.
        if (this.useDiskCache) {
            cachedResult = this.source.loadFromCache();
            if (cachedResult != null) {
                resultShown = true;
                cachedResult = postProcess(cachedResult);
                publishProgress(cachedResult);
            }
        }

        if (!isCancelled()) {
            // ImageTaskCallback turns download progress into Integer progress updates and reports
            // this task's cancellation.
            Bitmap partialResult = this.source.load(new ImageTaskCallback(this));
            if (!isCancelled()) {
                if (partialResult != null)
                    partialResult = postProcess(partialResult);

                // When load returns null, the disk copy becomes the result and resultShown stays
                // set, so onBitmapReady does not draw it a second time.
                if (partialResult == null)
                    partialResult = cachedResult;
                else
                    resultShown = false;

                result = partialResult;
            }
        }

        return result;
    }

    protected abstract void showBitmap(T target, Bitmap bitmap, boolean fadeIn);
    protected abstract void showResource(T target, int resId);

    /**
     * At least one progress value is expected. Bitmaps published by decodeBitmap are drawn right
     * away with the task's fade setting, and Integers from ImageTaskCallback go to
     * onResourceReady.
     */
    @Override
    protected final void onProgressUpdate(T target, Object... progress) {
        super.onProgressUpdate(target, progress);

        Object p = progress[0];
        if (p instanceof Bitmap)
            showBitmap(target, (Bitmap)p, this.fadeIn);
        else if (p instanceof Integer)
            onResourceReady(target, (Integer)p);
    }

    /**
     * Hook for download progress slots; does nothing by default.
     */
    protected void onResourceReady(T target, int id) {
    }

}
