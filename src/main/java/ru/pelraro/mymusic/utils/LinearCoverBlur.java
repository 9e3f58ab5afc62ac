/*
 * Box-blurs a Bitmap with a square window of (2·radius+1)² pixels, keeping running red, green and
 * blue sums so that each one-pixel move only subtracts one edge line and adds another. saveTo
 * walks the image in a serpentine order: rows go left to right and right to left by turns, using
 * shiftRight, shiftLeft and shiftDown. Samples outside the image are clamped to the edge, and rows
 * above 2·radius read the average colour of the first row. The constructor sets the sums for the
 * window centred at (0,0), and saveTo consumes that position, so each instance serves one saveTo
 * call.
 */
package ru.pelraro.mymusic.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

class LinearCoverBlur
{
    /**
     * Current window centre; starts at (0,0) and is moved only by the shift methods.
     */
    public int x;
    public int y;
    public final int w;
    public final int h;
    public final int radius;
    /**
     * Number of pixels in the window; radius 2 gives 25.
     */
    public final int square;
    public final int[] pix;
    public int rsum;
    public int gsum;
    public int bsum;

    /**
     * Per-channel average of the first row, with integer division by w.
     */
    public final int rtop;
    public final int gtop;
    public final int btop;
    public final int top;

    public LinearCoverBlur(final Bitmap src, final int radius)
    {
        w = src.getWidth();
        h = src.getHeight();
        this.radius = radius;
        square = (2 * radius + 1) * (2 * radius + 1);
        pix = new int[w * h];
        src.getPixels(pix, 0, w, 0, 0, w, h);


        int gtop = 0;
        int btop = 0;
        int rtop = 0;
        for (int x = 0; x < w; x++)
        {
            int p = pix[x];
            rtop += r(p);
            gtop += g(p);
            btop += b(p);
        }
        this.rtop = rtop / w;
        this.gtop = gtop / w;
        this.btop = btop / w;
        top = Color.argb(255, this.rtop, this.gtop, this.btop);


        // Rows y = −radius..−1 form radius×(2r+1) samples, all of the top colour.
        int rsum = this.rtop * radius * (2 * radius + 1);
        int gsum = this.gtop * radius * (2 * radius + 1);
        int bsum = this.btop * radius * (2 * radius + 1);
        for (int iy = 0; iy <= radius; iy++)
        {
            int p = pixel(0, iy);
            // Columns −radius..0 clamp to x=0, so that sample is counted radius+1 times; radius 1
            // gives 3 + 2 rows×(2+1) = 9 samples, which matches square.
            rsum += r(p) * (radius + 1);
            gsum += g(p) * (radius + 1);
            bsum += b(p) * (radius + 1);

            for (int xi = 1; xi <= radius; xi++)
            {
                p = pixel(xi, iy);
                rsum += r(p);
                gsum += g(p);
                bsum += b(p);
            }
        }

        this.rsum = rsum;
        this.gsum = gsum;
        this.bsum = bsum;
    }

    public void shiftRight()
    {
        // Subtracts the column leaving on the left (x−radius) and adds the one entering on the
        // right (x+radius+1).
        for (int iy = y - radius; iy <= y + radius; iy++)
        {
            int p = pixel(x - radius, iy);
            rsum -= r(p);
            gsum -= g(p);
            bsum -= b(p);
            p = pixel(x + radius + 1, iy);
            rsum += r(p);
            gsum += g(p);
            bsum += b(p);

        }
        x++;
    }

    public void shiftLeft()
    {
        for (int iy = y - radius; iy <= y + radius; iy++)
        {
            int p = pixel(x + radius, iy);
            rsum -= r(p);
            gsum -= g(p);
            bsum -= b(p);
            p = pixel(x - radius - 1, iy);
            rsum += r(p);
            gsum += g(p);
            bsum += b(p);
        }
        x--;
    }

    public void shiftDown()
    {
        for (int ix = x - radius; ix <= x + radius; ix++)
        {
            int p = pixel(ix, y - radius);
            rsum -= r(p);
            gsum -= g(p);
            bsum -= b(p);
            p = pixel(ix, y + radius + 1);
            rsum += r(p);
            gsum += g(p);
            bsum += b(p);
        }
        y++;
    }

    public int out()
    {
        int r = rsum / square;
        int g = gsum / square;
        int b = bsum / square;
        // A channel average above 255 means the sums no longer match the window.
        if ((r > 255) || (g > 255) || (b > 255)) throw new RuntimeException();
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    public int pixel(int x, int y)
    {
        // Negative rows and all rows below 2·radius read as top; the other coordinates clamp to
        // the last row and to the left and right columns.
        if (y < radius * 2) return top;
        if (y >= h) y = h - 1;
        if (x < 0) x = 0;
        else if (x >= w) x = w - 1;
        return pix[y * w + x];
    }

    public static int r(int p)
    {
        // Takes the channel byte from a packed ARGB int; alpha is ignored.
        p = (p >> 16) & 0xff;
        if ((p < 0) || (p > 255)) throw new RuntimeException();
        return p;
    }

    public static int g(int p)
    {
        p = (p >> 8) & 0xff;
        if ((p < 0) || (p > 255)) throw new RuntimeException();
        return p;
    }

    public static int b(int p)
    {
        p = p & 0xff;
        if ((p < 0) || (p > 255)) throw new RuntimeException();
        return p;
    }

    public void saveTo(Bitmap dst)
    {
        int[] dest_pix = new int[pix.length];
        // For w=3, an even pass writes x=0,1,2 and leaves x=3; after shiftDown, the odd pass
        // shifts first and writes 2,1,0.
        while (y < h)
        {
            while (x < w)
            {
                dest_pix[y * w + x] = out();
                shiftRight();
            }
            shiftDown();
            if (y < h)
            {
                while (x > 0)
                {
                    shiftLeft();
                    dest_pix[y * w + x] = out();
                }
                shiftDown();
            }
        }
        // dst must be mutable and at least w×h; every output pixel is opaque.
        dst.setPixels(dest_pix, 0, w, 0, 0, w, h);
    }
}
