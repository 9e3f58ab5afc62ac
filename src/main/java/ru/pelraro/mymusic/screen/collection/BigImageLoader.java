/*
 * Image-loading task for the full-size image screen. It sets a scale type before the superclass
 * shows a resource or a bitmap, and it hides the activity's progress bar once a real bitmap is
 * shown.
 */
package ru.pelraro.mymusic.screen.collection;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lanberen.hlplib.utils.AnimatedImageViewTask;

class BigImageLoader extends AnimatedImageViewTask<ImageView> {
    final BigImageActivity activity;

    /**
     * All arguments except the activity go unchanged to the superclass. The activity is kept so
     * the display hooks can reach its photoViewAttacher and progressBar.
     */
    public BigImageLoader(BigImageActivity activity, Context context, int minImagesLoading, int minImagesLoaded, String url, int imageLoadTime, int imageLoadingLimit, boolean loadHqImage, boolean showLoadAnim) {
        super(context, minImagesLoading, minImagesLoaded, url, imageLoadTime, imageLoadingLimit, loadHqImage, showLoadAnim);
        this.activity = activity;
    }

    @Override
    protected void showImageResource(ImageView imageView, int resource) {
        // Resource images stretch to fill and bitmaps are center-cropped; both call update() on
        // photoViewAttacher after the image is set.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        super.showImageResource(imageView, resource);
        activity.photoViewAttacher.update();
    }

    @Override
    protected void showImageBitmap(ImageView imageView, Bitmap bitmap, boolean animate) {
        // The scale type is set before the superclass displays the bitmap, so the image is laid
        // out center-cropped from the start.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        super.showImageBitmap(imageView, bitmap, animate);
        activity.photoViewAttacher.update();
        // A null bitmap leaves the progress bar visible, so only an actual bitmap ends the loading
        // indicator.
        if (bitmap != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
