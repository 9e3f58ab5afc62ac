/*
 * Binds CoverBlurTaskBase to an ImageView. Placeholders are set directly, and loaded bitmaps go
 * through an animated GraphicUtils call with getDuration() as its length. Each override then calls
 * the base version to update the status bar colour.
 */
package ru.pelraro.mymusic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanberen.hlplib.utils.GraphicUtils;

public abstract class CoverBlurTask extends CoverBlurTaskBase<ImageView> {

    public CoverBlurTask(Context context, String key, int placeholderResId) {
        super(context, key, placeholderResId);
    }

    public CoverBlurTask(Context context, String key, String placeholderKey) {
        super(context, key, placeholderKey);
    }

    @Override protected void setImageResource(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
        super.setImageResource(imageView, resId);
    }

    @Override protected void setImageBitmap(ImageView imageView, Bitmap bitmap, boolean fromLoader) {
        GraphicUtils.setImageBitmapAnimated2(imageView, bitmap, getDuration());
        super.setImageBitmap(imageView, bitmap, fromLoader);
    }

    /**
     * Subclasses can override this to change the length passed to setImageBitmapAnimated2.
     */
    protected int getDuration() {
        return 500;
    }
}
