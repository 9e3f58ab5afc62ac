/*
 * Builds a colour matrix from the animation fraction alone, ignoring the start and end values:
 * alpha fades in, a darkening offset on red, green and blue shrinks to zero, and a partial grey
 * blends back to the plain image. Every call reuses and returns the same ColorMatrix and element
 * array.
 */
package com.lanberen.hlplib.utils.anim;

import android.animation.TypeEvaluator;
import android.graphics.ColorMatrix;

public class AlphaSatColorMatrixEvaluator implements TypeEvaluator
{

	private final ColorMatrix mColorMatrix = new ColorMatrix();
	private final float[] mElements = new float[20];

	public ColorMatrix getColorMatrix()
	{
		return mColorMatrix;
	}

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue)
	{
		// saturation and alpha coefficients
		float coefAlpha = fraction * 3;
		coefAlpha = Math.min(coefAlpha, (float) 2) / (float) 2;
		// Alpha multipliers stay zero, so output alpha is this offset alone; at fraction 0.5, 1.5
		// / 2 = 0.75 gives 191, and it reaches 255 from fraction 2/3 on.
		mElements[19] = Math.round((float) 255 * coefAlpha);
		float coefSat = Math.min(fraction * 3, 2.5f) / 2.5f;
		float valSat = Math.round((1 - coefSat) * 100);

		// saturation
		mElements[14] = mElements[9] = mElements[4] = -valSat;

		// partial grey
		float predefined = Math.max(0.20f, fraction);
		float red = 0.213f * (1 - predefined);
		float green = 0.715f * (1 - predefined);
		float blue = 0.072f * (1 - predefined);
		mElements[0] = fraction + red;
		mElements[1] = green;
		mElements[2] = blue;
		mElements[5] = red;
		mElements[6] = fraction + green;
		mElements[7] = blue;
		mElements[10] = red;
		mElements[11] = green;
		mElements[12] = fraction + blue;

		mColorMatrix.set(mElements);

		return mColorMatrix;
	}

}
