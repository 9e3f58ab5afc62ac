/*
 * Displays an image through an optional mask bitmap and can derive its height from its width. When
 * a mask is set, bitmap images pass through maskBitmapDrawable, which reuses masked bitmaps from a
 * shared cache keyed by image and mask; other drawables are shown unmasked.
 */
package com.lanberen.hlplib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanberen.hlplib.R;
import com.lanberen.hlplib.utils.BitmapCache;
import com.lanberen.hlplib.utils.GraphicUtils;

public class ImageViewExt extends ImageView
{

	private BitmapDrawable mask;
	private float aspectRatio;

	public ImageViewExt(Context context)
	{
		super(context);
		init(null, 0);
	}

	public ImageViewExt(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs, 0);
	}

	public ImageViewExt(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle)
	{
		if (attrs != null)
		{
			final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ImageViewExt, defStyle, 0);
			mask = (BitmapDrawable) a.getDrawable(R.styleable.ImageViewExt_mask);
			// Defaults to 1 when the attribute is absent; a view built without attributes keeps 0,
			// which turns the height rule off.
			aspectRatio = a.getFloat(R.styleable.ImageViewExt_aspectRatio, 1f);
			a.recycle();
			// The superclass constructor applied any source image before the mask was read, so the
			// image is set again here to get it masked.
			setImageDrawable(getDrawable());
		}
	}

	public void setImageResource(int resId)
	{
		if (mask != null)
			setImageDrawable(resId > 0 ? getResources().getDrawable(resId) : null);
		else
			super.setImageResource(resId);
	}

	public void setImageDrawable(Drawable drawable)
	{
		// Null and bitmap drawables are masked, so even a null image produces a masked result;
		// other drawable types are shown as given.
		if (mask != null && (drawable == null || drawable instanceof BitmapDrawable))
			super.setImageDrawable(maskBitmapDrawable((BitmapDrawable) drawable));
		else
			super.setImageDrawable(drawable);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec)
	{
		// With an exact width and an unconstrained height, height becomes width divided by the
		// ratio: for example, 300 / 1.5 gives 200.
		if (aspectRatio != 0 && MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY)
			heightSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthSpec) / aspectRatio), MeasureSpec.EXACTLY);
		super.onMeasure(widthSpec, heightSpec);
	}

	public void setMask(BitmapDrawable mask)
	{
		// Applies only to images set afterwards; the current drawable is not masked again.
		this.mask = mask;
	}

	public void setMask(int resId)
	{
		setMask(resId == 0 ? null : (BitmapDrawable) getResources().getDrawable(resId));
	}

	public void setAspectRatio(float aspectRatio)
	{
		this.aspectRatio = aspectRatio;
		requestLayout();
	}

	private BitmapDrawable maskBitmapDrawable(BitmapDrawable image)
	{
		String key;
		Bitmap bitmap;

		if (image != null && image.getBitmap() != null)
		{
			bitmap = image.getBitmap();
			key = "MaskedImageView_MaskedBitmap_" + Integer.toString(bitmap.hashCode()) + "_" + Integer.toString(mask.getBitmap().hashCode());
		}
		else
		{
			bitmap = null;
			key = "MaskedImageView_MaskedBitmap_null_" + Integer.toString(mask.getBitmap().hashCode());
		}

		Bitmap maskedBitmap = (Bitmap) BitmapCache.getInstance().get(key);
		if (maskedBitmap == null)
		{
			maskedBitmap = GraphicUtils.maskBitmap(bitmap, mask.getBitmap());
			BitmapCache.getInstance().put(key, maskedBitmap);
		}

		return new BitmapDrawable(getResources(), maskedBitmap);
	}
}
