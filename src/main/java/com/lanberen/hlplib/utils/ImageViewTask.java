/*
 * Shows loaded images in an ImageView, using BitmapUtils.fadeInBitmap when a fade is requested and
 * setting the bitmap directly otherwise.
 */
package com.lanberen.hlplib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Extends the raw ImageLoadTask, so T is erased to Object and each target is cast to ImageView.
 */
public class ImageViewTask extends ImageLoadTask {

    @Override
    protected void showBitmap(Object target, Bitmap bitmap, boolean fadeIn) {
        showImageBitmap((ImageView)target, bitmap, fadeIn);
    }

    @Override
    protected void showResource(Object target, int resource) {
        showImageResource((ImageView)target, resource);
    }

    public ImageViewTask(Context context,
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
        // Unlike AnimatedImageViewTask, this takes the fade path on every API level; a null bitmap
        // with fadeIn false clears the view.
        if (fadeIn)
            BitmapUtils.fadeInBitmap(image, bitmap);
        else image.setImageBitmap(bitmap);
    }

}
