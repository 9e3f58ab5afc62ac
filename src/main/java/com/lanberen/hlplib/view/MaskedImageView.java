/*
 * Masks bitmap images as they are set, through BitmapUtils.applyMask. Each result is stored under
 * a key made from the hash codes of the source and mask bitmaps, so setting the same pair again
 * reuses it. Drawables that are not bitmaps are shown unmasked. The mask and an aspect ratio come
 * from the ImageViewExt attributes or from setters. When only the width is exact, the ratio fixes
 * the height.
 */
package com.lanberen.hlplib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanberen.hlplib.R;
import com.lanberen.hlplib.utils.BitmapCache;
import com.lanberen.hlplib.utils.BitmapUtils;

/**
 * A simple view that displays an image inside mask. The masked bitmaps are cached
 * by the utility BitmapCache.
 */
public class MaskedImageView extends ImageView {

    private BitmapDrawable mask;

    /**
     * Width divided by height; zero turns off the height rule in onMeasure. It is 0 when no
     * attributes are given and 1.0 when the attributes omit it.
     */
    private float aspectRatio;

    public MaskedImageView(Context context) {
        super(context);

        applyAttributes(null, 0);
    }

    public MaskedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(attrs, 0);
    }

    public MaskedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(attrs, defStyle);
    }

    private void applyAttributes(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ImageViewExt, defStyle, 0);

            // The mask attribute must reference a bitmap drawable, otherwise this cast throws.
            mask = (BitmapDrawable) a.getDrawable(R.styleable.ImageViewExt_mask);
            aspectRatio = a.getFloat(R.styleable.ImageViewExt_aspectRatio, 1.0f);

            a.recycle();

            setImageDrawable(getDrawable());  // Force masking to be applied.
        }
    }

    @Override
    public void setImageResource(int resId) {
        if (mask != null) {
            // Goes through setImageDrawable so the resource image is masked; an id of zero or less
            // clears the image.
            setImageDrawable(resId > 0 ? getResources().getDrawable(resId) : null);
        } else {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A null drawable with a mask set still reaches maskBitmap, which then masks a null
        // source.
        if ((mask == null) || ((drawable != null) && (drawable instanceof BitmapDrawable == false))) {
            super.setImageDrawable(drawable);
        } else {
            drawable = maskBitmap((BitmapDrawable) drawable);
            super.setImageDrawable(drawable);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if ((aspectRatio != 0) && (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) && (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)) {
            // Example: an exact width of 300 with ratio 1.5 gives an exact height of 200.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((float) MeasureSpec.getSize(widthMeasureSpec) / aspectRatio), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMask(BitmapDrawable mask) {
        // Only assigns the mask; the image already shown is not re-masked, only images set
        // afterwards.
        this.mask = mask;
    }

    public void setMask(int maskId) {
        setMask(maskId == 0 ? null : (BitmapDrawable) getResources().getDrawable(maskId));
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    private BitmapDrawable maskBitmap(BitmapDrawable sourceDrawable) {
        Bitmap maskedBitmap;

        String imageCacheKey;

        Bitmap sourceBitmap = null;
        if ((sourceDrawable != null) && (sourceDrawable.getBitmap() != null)) {
            sourceBitmap = sourceDrawable.getBitmap();

            // Both hash codes go into the key, so changing either the source or the mask bitmap
            // selects a different cache entry.
            imageCacheKey = "MaskedImageView_MaskedBitmap_" + Integer.toString(sourceBitmap.hashCode()) + "_" + Integer.toString(mask.getBitmap().hashCode());
        } else {
            imageCacheKey = "MaskedImageView_MaskedBitmap_null" + "_" + Integer.toString(mask.getBitmap().hashCode());
        }

        maskedBitmap = (Bitmap) BitmapCache.getInstance().get(imageCacheKey);

        if (maskedBitmap == null) {
            // On a cache miss the masked bitmap is built and stored, so later sets of the same
            // source and mask skip applyMask.
            maskedBitmap = BitmapUtils.applyMask(sourceBitmap, mask.getBitmap());

            BitmapCache.getInstance().put(imageCacheKey, maskedBitmap);
        }

        return new BitmapDrawable(getResources(), maskedBitmap);
    }
}
