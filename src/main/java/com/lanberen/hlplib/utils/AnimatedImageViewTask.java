/*
 * Shows bitmaps loaded by ImageLoadTask in an ImageView, casting each target to ImageView and
 * cross-fading the new bitmap on API 21 and later when a fade is requested.
 */
package com.lanberen.hlplib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

public class AnimatedImageViewTask<T> extends ImageLoadTask<T> {

    /**
     * Every target handed to this task must be an ImageView, or the cast fails.
     */
    @Override
    protected void showBitmap(Object target, Bitmap bitmap, boolean fadeIn) {
        showImageBitmap((ImageView)target, bitmap, fadeIn);
    }

    @Override
    protected void showResource(Object target, int resource) {
        showImageResource((ImageView)target, resource);
    }

    public AnimatedImageViewTask(Context context,
                                 int errorResId,
                                 int placeholderResId,
                                 String uri,
                                 int reqWidth,
                                 int reqHeight,
                                 boolean fadeIn,
                                 boolean useDiskCache) {
        super(context, errorResId, placeholderResId, uri, reqWidth, reqHeight, fadeIn, useDiskCache);
    }

    protected void showImageResource(ImageView image, int resId) {
        image.setImageResource(resId);
    }

    protected void showImageBitmap(ImageView image, Bitmap bitmap, boolean fadeIn) {
        // Below API 21, or with fadeIn false, the bitmap is set at once. A null bitmap, as sent by
        // onPreExecute, clears the view.
        if (fadeIn && Build.VERSION.SDK_INT >= 21 /*Build.VERSION_CODES.LOLLIPOP*/)
            BitmapUtils.crossfadeBitmap(image, bitmap, getFadeDuration());
        else image.setImageBitmap(bitmap);
    }

    /**
     * Cross-fade length in milliseconds; subclasses can override it.
     */
    protected int getFadeDuration() {
        return 500;
    }

}
