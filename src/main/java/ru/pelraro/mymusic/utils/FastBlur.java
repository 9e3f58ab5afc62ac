/*
 * Box-blurs a bitmap by averaging a (2r+1) by (2r+1) square around each pixel, using running
 * channel sums. The constructor copies the pixels and preloads the sums for the window centred at
 * (0,0). blur then moves the window in a serpentine path, so each step swaps one row or column of
 * samples instead of summing the whole square again. x, y and the sums are never reset, so an
 * instance holds state for one pass.
 */
package ru.pelraro.mymusic.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Класс для наложения размытия на изображение.
 */
class FastBlur {
    public int x;
    public int y;
    public int sumRed;
    public int sumGreen;
    public int sumBlue;
    public final int initialColor;
    public final int width;
    public final int height;
    public final int radius;
    public final int[] pixels;
    public final int avgRed;
    public final int avgGreen;
    public final int avgBlue;
    public final int windowSize;

    public static int red(int c) {
        int r = c >> 16 & 0xff;
        if (r < 0 || r > 255) {
            throw new RuntimeException();
        }
        return r;
    }

    public static int green(int c) {
        int g = c >> 8 & 0xff;
        if (g < 0 || g > 255) {
            throw new RuntimeException();
        }
        return g;
    }

    public static int blue(int c) {
        int b = c >> 0 & 0xff;
        if (b < 0 || b > 255) {
            throw new RuntimeException();
        }
        return b;
    }

    public FastBlur(Bitmap src, int r) {
        width = src.getWidth();
        height = src.getHeight();
        radius = r;
        // For example, radius 2 gives 5 x 5 = 25 samples per output pixel.
        windowSize = (radius * 2 + 1) * (radius * 2 + 1);
        pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);

        // средний цвет первой строки изображения
        int sumR = 0, sumG = 0, sumB = 0;
        for (int x = 0; x < width; x++) {
            int pix = pixels[x];
            sumR += red(pix);
            sumG += green(pix);
            sumB += blue(pix);
        }
        // This is the average colour of row 0, which getPixel returns for every y below 2*radius.
        // A zero-width bitmap throws ArithmeticException here.
        avgRed = sumR / width;
        avgGreen = sumG / width;
        avgBlue = sumB / width;
        initialColor = Color.argb(255, avgRed, avgGreen, avgBlue);

        // Preloads the window at (0,0). Its radius rows above the image count the average colour
        // radius*(2r+1) times. Each of rows 0..radius counts column 0 radius+1 times for the
        // clamped left columns, plus columns 1..radius. That makes (2r+1)^2 samples in total.
        sumR = avgRed * radius * (radius * 2 + 1);
        sumG = avgGreen * radius * (radius * 2 + 1);
        sumB = avgBlue * radius * (radius * 2 + 1);
        for (int y = 0; y <= radius; ++y) {
            int color = getPixel(0, y);
            sumR += (radius + 1) * red(color);
            sumG += (radius + 1) * green(color);
            sumB += (radius + 1) * blue(color);
            for (int x = 1; x <= radius; ++x) {
                color = getPixel(x, y);
                sumR += red(color);
                sumG += green(color);
                sumB += blue(color);
            }
        }
        sumRed = sumR;
        sumGreen = sumG;
        sumBlue = sumB;
    }

    public void slideRight() {
        for (int y = this.y - radius; y <= this.y + radius; ++y) {
            // Drops the column leaving on the left and adds the one entering on the right, for all
            // 2r+1 rows of the window.
            int color = getPixel(x - radius, y);
            sumRed -= red(color);
            sumGreen -= green(color);
            sumBlue -= blue(color);
            color = getPixel(x + radius + 1, y);
            sumRed += red(color);
            sumGreen += green(color);
            sumBlue += blue(color);
        }
        ++x;
    }

    public void slideLeft() {
        for (int y = this.y - radius; y <= this.y + radius; ++y) {
            int color = getPixel(x + radius, y);
            sumRed -= red(color);
            sumGreen -= green(color);
            sumBlue -= blue(color);
            color = getPixel(x - radius - 1, y);
            sumRed += red(color);
            sumGreen += green(color);
            sumBlue += blue(color);
        }
        --x;
    }

    public void slideDown() {
        for (int x = this.x - radius; x <= this.x + radius; ++x) {
            // The same swap for rows: row y-radius leaves and row y+radius+1 enters.
            int color = getPixel(x, y - radius);
            sumRed -= red(color);
            sumGreen -= green(color);
            sumBlue -= blue(color);
            color = getPixel(x, y + radius + 1);
            sumRed += red(color);
            sumGreen += green(color);
            sumBlue += blue(color);
        }
        ++y;
    }

    public int computeColor() {
        // Integer division truncates, so each average rounds down.
        int rAvg = sumRed / windowSize;
        int gAvg = sumGreen / windowSize;
        int bAvg = sumBlue / windowSize;
        if (rAvg > 255 || gAvg > 255 || bAvg > 255) {
            throw new RuntimeException();
        }
        return 0xff000000 | rAvg << 16 | gAvg << 8 | bAvg;
    }

    public int getPixel(int x, int y) {
        // Any y below 2*radius, negative rows included, yields initialColor. Rows past the bottom
        // repeat the last row, and columns clamp to the edges.
        if (y < radius * 2) {
            return initialColor;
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

    public void blur(Bitmap dest) {
        int[] buffer = new int[pixels.length];
        for (; y < height; ) {
            // slide left to right
            for (; x < width; ) {
                buffer[y * width + x] = computeColor();
                slideRight();
            }

            // After the left-to-right pass x equals width, so the right-to-left pass slides first
            // and then samples, covering columns width-1 down to 0.
            slideDown();
            if (y < height) {
                // slide right to left
                for (; x > 0; ) {
                    slideLeft();
                    buffer[y * width + x] = computeColor();
                }
                slideDown();
            }
        }
        dest.setPixels(buffer, 0, width, 0, 0, width, height);
    }

}
