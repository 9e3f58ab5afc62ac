/*
 * Image load task that also reports a color through onColorChanged, first blended by fadeColor.
 * For a loaded bitmap it passes the value computed in postProcess; for a fallback resource it
 * passes the drawable's color when that drawable is a ColorDrawable. Reporting happens only on API
 * 21 or later with a non-null context. The computed value is cached with the bitmap in
 * BitmapMemoryCache and restored by readCachedBitmap, while subclasses show the image itself.
 */
package ru.pelraro.mymusic.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.lanberen.hlplib.utils.ImageLoadTask;

import ru.pelraro.mymusic.R;

public abstract class BlurImageLoader<T> extends ImageLoadTask<T> {

    private int averageColor;
    private final Context context;

    public BlurImageLoader(Context context, String url, String currentTrackInfo) {
        // Without blur support the url becomes null, and the fallback resource comes from
        // UiUtils.pickBgEmpty for the track info.
        this(context, isBlurSupported() ? url : null,
                UiUtils.pickBgEmpty(currentTrackInfo));
    }

    public BlurImageLoader(Context context, String url, int fallbackRes) {
        super(context, fallbackRes, fallbackRes, url, 0, 0, true, false);
        this.context = context;
    }

    private static boolean isBlurSupported() {
        // Requires API 17 or later and AppUtils.isLowMemory returning false.
        return Build.VERSION.SDK_INT >= 17 && !AppUtils.isLowMemory();
    }

    @Override
    protected Bitmap postProcess(Bitmap bitmap) {
        // Stores what AppUtils.computeBlurRadius returns; the bitmap passes through unchanged.
        averageColor = AppUtils.computeBlurRadius(bitmap);
        return bitmap;
    }

    public int getAverageColor() {
        return averageColor;
    }

    @Override
    protected void showResource(T target, int fallbackRes) {
        if (Build.VERSION.SDK_INT >= 21 && context != null) {
            // Context.getDrawable exists only from API 21, hence the version check above.
            Drawable background = context.getDrawable(fallbackRes);
            if(background instanceof ColorDrawable) {
                setFallbackColor(((ColorDrawable) background).getColor());
            }
        }
    }

    @Override
    protected void showBitmap(T target, Bitmap bitmap, boolean restored) {
        if (Build.VERSION.SDK_INT >= 21 && context != null) {
            setFallbackColor(getAverageColor());
        }
    }

    @Override
    protected Bitmap readCachedBitmap() {
        CachedBitmap cachedBitmap = (CachedBitmap) BitmapMemoryCache.INSTANCE.get(getKey());
        Bitmap bitmap;
        if (cachedBitmap == null) {
            bitmap = null;
        } else {
            // Restores the value cached with the bitmap, so getAverageColor matches this key.
            averageColor = cachedBitmap.averageColor;
            bitmap = cachedBitmap.bitmap;
        }
        return bitmap;
    }

    @Override
    protected void writeToCache(Bitmap bitmap) {
        CachedBitmap cachedBitmap = new CachedBitmap();
        cachedBitmap.bitmap = bitmap;
        cachedBitmap.averageColor = averageColor;
        BitmapMemoryCache.INSTANCE.put(getKey(), cachedBitmap);
    }

    private void setFallbackColor(int averageColor) {
        onColorChanged(fadeColor(context, averageColor));
    }

    @TargetApi(21)
    protected abstract void onColorChanged(int finalAverageColor);

    public static int fadeColor(Context context, int averageColor) {
        return AppUtils.blendColorByAlpha(averageColor,
                Build.VERSION.SDK_INT < 23
                        ? context.getResources().getColor(R.color.mw_fade_player_blur)
                        : context.getResources()
                                .getColor(R.color.mw_fade_player_blur, context.getTheme()));
    }
}
