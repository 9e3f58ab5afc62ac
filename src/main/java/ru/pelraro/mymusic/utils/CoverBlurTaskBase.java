/*
 * Loads a cover image through GraphicUtils.ImageLoadTask, passes each decoded bitmap to
 * MwUtils.blurCover, and keeps the int it returns as the top colour used to tint the status bar.
 * Bitmaps are cached with that colour in one shared MemoryCache, so a cache hit restores both
 * together. On Lollipop and later, a placeholder supplies its colour if it is a ColorDrawable, and
 * a loaded bitmap supplies the stored colour. Either colour is blended with a themed overlay
 * before onSetStatusBarColor receives it.
 */
package ru.pelraro.mymusic.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.lanberen.hlplib.utils.GraphicUtils;

import ru.pelraro.mymusic.R;
import com.lanberen.hlplib.utils.MemoryCache;

public abstract class CoverBlurTaskBase<V> extends GraphicUtils.ImageLoadTask<V> {

    private final Context mContext;

    /**
     * Colour returned by MwUtils.blurCover for the current bitmap, or restored from the cache; it
     * stays 0 until either happens.
     */
    private int mColorOfTop;

    public CoverBlurTaskBase(Context context, String key, int placeholderResId) {
        super(context, placeholderResId, placeholderResId, key, 0, 0, true, false);
        mContext = context;
    }

    public CoverBlurTaskBase(Context context, String key, String placeholderKey) {
        // A null key is passed when canBlur() is false, that is below API 17 or on a slow device;
        // the placeholder resource comes from UiUtils.pickBgEmpty.
        this(context, !canBlur() ? null : key, UiUtils.pickBgEmpty(placeholderKey));
    }

    @Override protected Bitmap onBitmapDecoded(Bitmap bitmap) {
        mColorOfTop = MwUtils.blurCover(bitmap);
        return bitmap;
    }

    public int getColorOfTop() {
        return mColorOfTop;
    }

    private static boolean canBlur() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !MwUtils.isSlowDevice();
    }

    @Override
    protected void setImageResource(V object, int resId) {
        // Only a ColorDrawable placeholder yields a colour, and other drawables leave the status
        // bar unchanged; Context.getDrawable(int) needs API 21, which matches the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mContext != null) {
            Drawable drawable = mContext.getDrawable(resId);
            if (drawable instanceof ColorDrawable) {
                int color = ((ColorDrawable) drawable).getColor();
                setStatusBarColor(color);
            }
        }
    }

    @Override
    protected void setImageBitmap(V object, Bitmap bitmap, boolean fromLoader) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mContext != null) {
            setStatusBarColor(getColorOfTop());
        }
    }

    /**
     * On a hit, the colour stored with the bitmap is restored, so getColorOfTop matches the cached
     * image.
     */
    @Override protected Bitmap getFromMemoryCache() {
        CoverBlurTaskBase.CacheEntity entity = CoverBlurTaskBase.Cache.instance.get(getKey());
        if (entity == null) {
            return null;
        }

        mColorOfTop = entity.colorOfTop;
        return entity.bitmap;
    }

    /**
     * Stores the current mColorOfTop with the bitmap, so a later hit restores both together.
     */
    @Override protected void putToMemoryCache(Bitmap bitmap) {
        CoverBlurTaskBase.CacheEntity entity = new CoverBlurTaskBase.CacheEntity();
        entity.bitmap = bitmap;
        entity.colorOfTop = mColorOfTop;
        CoverBlurTaskBase.Cache.instance.put(getKey(), entity);
    }

    private void setStatusBarColor(int color) {
        int gradientColor = getStatusBarColor(mContext, color);
        onSetStatusBarColor(gradientColor);
    }

    /**
     * Blends the overlay colour over colorOfTop using the overlay's alpha divided by 256, and the
     * result is always opaque. With overlay alpha 128 (0.5), overlay red 0 and top red 200, red is
     * 0*0.5 + 200*0.5 = 100. The int cast truncates each channel.
     */
    public static int getStatusBarColor(Context context, int colorOfTop) {
        int statusBarOverlay;
        // The two-argument getColor needs API 23; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarOverlay = context.getResources().getColor(R.color.overlay_status_bar_blured, context.getTheme());
        } else {
            statusBarOverlay = context.getResources().getColor(R.color.overlay_status_bar_blured);
        }
        float alpha = Color.alpha(statusBarOverlay) / 256.0f;

        int red = Color.red(statusBarOverlay);
        int green = Color.green(statusBarOverlay);
        int blue = Color.blue(statusBarOverlay);

        return Color.argb(255,
                (int) (red * alpha + Color.red(colorOfTop) * (1 - alpha)),
                (int) (green * alpha + Color.green(colorOfTop) * (1 - alpha)),
                (int) (blue * alpha + Color.blue(colorOfTop) * (1 - alpha)));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    abstract protected void onSetStatusBarColor(int statusBarColor);

    static class Cache extends MemoryCache<String, CoverBlurTaskBase.CacheEntity>
        {
            /**
             * Single cache shared by all tasks; the private constructor prevents any other
             * instance.
             */
            public static CoverBlurTaskBase.Cache instance = new Cache();

            public void put(String key, CoverBlurTaskBase.CacheEntity entity) {
                // Each entry is weighed by its pixel bytes, row bytes times height: a 100x100
                // ARGB_8888 bitmap has 400 row bytes, so it counts as 40,000.
                super.putValue(key, entity, entity.bitmap.getRowBytes() * entity.bitmap.getHeight());
            }

            private Cache()
            {
            }
        }

    static class CacheEntity
        {

            public Bitmap bitmap;
            public int colorOfTop;
        }
}
