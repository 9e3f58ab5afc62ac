package com.lanberen.hlplib.utils.animation;

import android.animation.TypeEvaluator;
import android.graphics.ColorMatrix;

/**
 * Fade-in of an image as a color matrix: over the animation the image goes from transparent and
 * grey to opaque (within the first two thirds) and fully saturated (at the end). The same matrix
 * object is updated and returned each frame.
 */
public class ColorMatrixEvaluator implements TypeEvaluator<ColorMatrix> {

    private final ColorMatrix matrix = new ColorMatrix();

    public ColorMatrixEvaluator() {
        evaluate(0f, null, null);
    }

    public ColorMatrix getMatrix() {
        return matrix;
    }

    @Override
    public ColorMatrix evaluate(float fraction, ColorMatrix startValue, ColorMatrix endValue) {
        matrix.setSaturation(fraction);
        float[] values = matrix.getArray();
        // Row 4, column 4: the factor applied to the alpha channel.
        values[18] = Math.min(1f, fraction * 1.5f);
        matrix.set(values);
        return matrix;
    }
}
