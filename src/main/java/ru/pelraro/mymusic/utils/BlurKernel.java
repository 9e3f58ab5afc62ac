/*
 * Blurs a bitmap with a disc-shaped kernel. The constructor copies the pixels, averages the first
 * row into averageColor, and builds parallel offset and weight arrays for each integer offset
 * within radius, normalised to sum to 1. applyTo computes each output pixel from the unchanged
 * copy via blurPixel. Its samples come from pixelAt: averageColor for rows above 2*radius, clamped
 * image pixels otherwise.
 */
package ru.pelraro.mymusic.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

@SuppressWarnings("WeakerAccess")
public class BlurKernel {
    public final int radius;
    public final int averageColor;
    public final int[] offsetX, offsetY;
    public final float[] weights;
    public final int[] pixels;
    public final int width;
    public final int height;
    public final int avgRed, avgGreen, avgBlue;

    public BlurKernel(Bitmap image, int radius) {
        width = image.getWidth();
        height = image.getHeight();
        pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);

        int red = 0, green = 0, blue = 0;

        // Only the first row is averaged; width must be above zero or the division below throws.
        for (int x = 0; x < width; x++) {
            int pixel = pixels[x];
            red += getRed(pixel);
            green += getGreen(pixel);
            blue += getBlue(pixel);
        }

        avgRed = red / width;
        avgGreen = green / width;
        avgBlue = blue / width;
        averageColor = Color.argb(255, avgRed, avgGreen, avgBlue);


        this.radius = radius;
        int count = 0;
        for (int i = -radius; i <= radius; i++) {
            // Truncated half-height of the disc at column i: for radius 2 the columns hold 1, 3,
            // 5, 3 and 1 offsets, so count is 13.
            int maxJ = (int) Math.sqrt(radius * radius - Math.abs(i) * Math.abs(i));
            count += 2 * maxJ + 1;
        }
        weights = new float[count];
        offsetX = new int[count];
        offsetY = new int[count];
        int k = 0;
        for (int i = -radius; i <= radius; i++) {
            int maxJ = (int) Math.sqrt(radius * radius - Math.abs(i) * Math.abs(i));
            for (int j = -maxJ; j <= maxJ; j++) {
                offsetX[k] = i;
                offsetY[k] = j;
                // Weight falls linearly with distance: for radius 2, before the division, (0,0)
                // gets 2, (1,1) about 0.59 and (2,0) gets 0. The division by count is cancelled by
                // the normalisation below.
                weights[k] = (float) ((radius - Math.sqrt(i * i + j * j)) / count);
                if (weights[k] < 0) {
                    throw new RuntimeException();
                }
                k++;
            }
        }

        float sum = 0;
        for (float w : weights) {
            sum += w;
        }

        // Needs radius above 0; with radius 0 the only weight and the sum are both 0.
        for (int i = 0; i < weights.length; i++) {
            weights[i] /= sum;
        }
    }

    public int pixelAt(int x, int y) {
        // Sample rows below 2*radius, negative ones included, take averageColor instead of image
        // data.
        if (y < radius * 2) {
            return averageColor;
        }
        if (y >= height) {
            y = height - 1;
        }
        if (x < 0) {
            x = 0;
        } else if (x >= width) {
            x = width - 1;
        }
        return pixels[y * width + x];
    }

    public void applyTo(Bitmap image) {
        // A separate array keeps later pixels blurred from the original copy rather than from
        // already blurred results.
        int[] result = new int[pixels.length];

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int p = width * y + x;
                result[p] = blurPixel(x, y);
            }
        }

        image.setPixels(result, 0, width, 0, 0, width, height);
    }


    private int blurPixel(int x, int y) {
        float red = 0, green = 0, blue = 0;

        for (int i = 0; i < weights.length; i++) {
            float w = weights[i];
            int pixel = pixelAt(x + offsetX[i], y + offsetY[i]);

            red += getRed(pixel) * w;
            green += getGreen(pixel) * w;
            blue += getBlue(pixel) * w;
        }

        if (red > 255 || green > 255 || blue > 255) {
            throw new RuntimeException();
        }
        //noinspection PointlessBitwiseExpression
        int pixel = (0xff << 24) + (((int) red) << 16) + (((int) green) << 8) + ((int) blue);
        return pixel;
    }

    public static int getRed(int pixel) {
        int red = (pixel >> 16) & 0xff;
        if (red < 0 || red > 255) {
            throw new RuntimeException();
        }

        return red;
    }

    public static int getGreen(int pixel) {
        int green = (pixel >> 8) & 0xff;
        if (green < 0 || green > 255) {
            throw new RuntimeException();
        }

        return green;
    }

    public static int getBlue(int pixel) {
        int blue = pixel & 0xff;
        if (blue < 0 || blue > 255) {
            throw new RuntimeException();
        }

        return blue;
    }
}
