/*
 * Image task that shows either a default resource or a loaded bitmap in an ImageView and restyles
 * an optional placeholder view to match. The library base calls showResource and showBitmap with
 * an untyped target. Those calls are cast to ImageView and passed to the typed overrides, and each
 * override sets a scale type before delegating to the base drawing code.
 */
package ru.pelraro.mymusic.api.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lanberen.hlplib.utils.AnimatedImageViewTask;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.AppUtils;

public class PlaceholderImageLoader extends AnimatedImageViewTask {

    /**
     * May be null, in which case only the ImageView changes.
     */
    View placeholderView;

    @Override
    protected void showResource(Object what, int resourceId) {
        // The cast throws ClassCastException if the task's target is not an ImageView.
        showImageResource((ImageView) what, resourceId);
    }

    @Override
    protected void showBitmap(Object what, Bitmap bitmap, boolean animate) {
        showImageBitmap((ImageView) what, bitmap, animate);
    }

    public PlaceholderImageLoader(Context context, int reqWidth, int reqHeight, String id, int defaultResId, int reqType, boolean diskCache, boolean animateFromNetwork, View placeholderView) {
        super(context, reqWidth, reqHeight, id, defaultResId, reqType, diskCache, animateFromNetwork);
        this.placeholderView = placeholderView;
    }

    @Override
    protected void showImageResource(ImageView imageView, int resId) {
        // FIT_XY stretches the default resource to fill the view, and the placeholder then gets
        // the ic_empty background.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        super.showImageResource(imageView, resId);
        if (placeholderView != null)
            placeholderView.setBackgroundResource(R.drawable.ic_empty);
    }

    @Override
    protected void showImageBitmap(ImageView imageView, Bitmap bitmap, boolean animate) {
        // CENTER_CROP fills the view while keeping the bitmap's aspect ratio and crops any
        // overflow.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        super.showImageBitmap(imageView, bitmap, animate);
        if (placeholderView != null)
            placeholderView.setBackgroundResource(AppUtils.resolveAttrResourceId(imageView.getContext(), R.attr.mwBgPlaylistGradient));
    }
}
