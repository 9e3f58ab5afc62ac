/*
 * Shows loads in an ImageView. A fallback resource is set directly, and a loaded bitmap is
 * cross-faded in over getFadeDuration milliseconds, 500 unless overridden. Each case then calls
 * the parent to report the color.
 */
package ru.pelraro.mymusic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanberen.hlplib.utils.BitmapUtils;

public abstract class FadeImageLoader extends BlurImageLoader<ImageView> {

    public FadeImageLoader(Context context, String url, String currentTrackInfo) {
        super(context, url, currentTrackInfo);
    }

    public FadeImageLoader(Context context, String url, int fallbackRes) {
        super(context, url, fallbackRes);
    }

    @Override
    protected void showResource(ImageView target, int fallbackRes) {
        target.setImageResource(fallbackRes);
        // Runs after setImageResource, so the color is reported once the view shows the resource.
        super.showResource(target, fallbackRes);
    }

    @Override
    protected void showBitmap(ImageView target, Bitmap bitmap, boolean restored) {
        BitmapUtils.crossfadeBitmap(target, bitmap, getFadeDuration());
        super.showBitmap(target, bitmap, restored);
    }

    protected int getFadeDuration() {
        return 500;
    }
}
