/*
 * Blurs a bitmap in a single 2D pass with a disc-shaped kernel whose weights fall linearly from
 * the centre to the radius. The constructor copies the pixels, averages the first row into the
 * opaque colour top, and builds parallel arrays of offsets (xs, ys) and normalised weights (ks).
 * saveTo then calls blurpix for every pixel. blurpix sums the weighted neighbours it reads through
 * pixel() and writes the packed results into the given bitmap.
 */
package ru.pelraro.mymusic.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class GaussianCoverBlur {

	public final float[] ks;
	public final int[] xs;
	public final int[] ys;
	public final int top;
	public final int radius;
	public final int[] pix;
	public final int w;
	public final int h;
	public final int rtop;
	public final int gtop;
	public final int btop;

	public GaussianCoverBlur(Bitmap src, int radius) {
		this.w = src.getWidth();
		this.h = src.getHeight();
		this.pix = new int[w * h];
		src.getPixels(pix, 0, w, 0, 0, w, h);
		int rtop = 0;
		int gtop = 0;
		int btop = 0;
		for (int x = 0; x < w; x++) {
			int p = pix[x];
			rtop += r(p);
			gtop += g(p);
			btop += b(p);
		}
		// Integer division truncates each channel average of the first row.
		this.rtop = rtop / w;
		this.gtop = gtop / w;
		this.btop = btop / w;
		this.top = Color.argb(255, this.rtop, this.gtop, this.btop);
		this.radius = radius;
		int ksl = 0;
		// Counts the disc's points. For column offset i, y0 = floor(sqrt(radius² − i²)) gives
		// 2*y0+1 rows. With radius 1 the columns give 1, 3 and 1 points, so ksl = 5.
		for (int i = -radius; i <= radius; i++) {
			int y0 = (int) Math.sqrt(radius * radius - Math.abs(i) * Math.abs(i));
			ksl += y0 * 2 + 1;
		}
		this.ks = new float[ksl];
		this.xs = new int[ksl];
		this.ys = new int[ksl];

		int index = 0;
		for (int i = -radius; i <= radius; i++) {
			int y0 = (int) Math.sqrt(radius * radius - Math.abs(i) * Math.abs(i));
			for (int j = -y0; j <= y0; j++) {
				xs[index] = i;
				ys[index] = j;
				// Each weight is the radius minus the distance from the centre. Dividing by ksl
				// does not change the ratios, and those ratios are rescaled below. With radius 1,
				// the four neighbours sit at distance 1 and get weight 0, so the whole weight ends
				// up on the centre.
				this.ks[index] = (float) ((radius - Math.sqrt(i * i + j * j)) / ksl);
				if (this.ks[index] < 0) {
					throw new RuntimeException();
				}
				index++;
			}
		}
		// Normalising so the weights sum to 1 keeps each channel sum within 0..255.
		float sum = 0f;
		for (float f : ks) {
			sum += f;
		}
		for (int i = 0; i < ks.length; i++) {
			ks[i] /= sum;
		}
	}

	public int pixel(int x, int y) {
		// Rows within 2*radius of the top, including negative y, read the averaged top colour
		// instead of image data. Other out-of-range coordinates clamp to the nearest edge pixel.
		if (y < radius * 2) {
			return top;
		}
		if (y >= h) {
			y = h - 1;
		}
		if (x < 0) {
			x = 0;
		} else if (x >= w) {
			x = w - 1;
		}
		return pix[w * y + x];
	}

	public void saveTo(Bitmap src) {
		int[] result = new int[pix.length];
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				result[w * y + x] = blurpix(x, y);
			}
		}
		src.setPixels(result, 0, w, 0, 0, w, h);
	}

	private int blurpix(int x, int y) {
		float ri = 0;
		float gi = 0;
		float bi = 0;
		for (int i = 0; i < ks.length; i++) {
			float k = ks[i];
			int p = pixel(x + xs[i], y + ys[i]);
			ri += r(p) * k;
			gi += g(p) * k;
			bi += k * b(p);
		}
		if (ri > 255 || gi > 255 || bi > 255) {
			throw new RuntimeException();
		}
		// Channel sums are truncated and packed with full alpha, so the source alpha is dropped.
		int result = 0xFF000000 | (((int) ri) << 16) | (((int) gi) << 8) | ((int) bi);
		return result;
	}

	/**
	 * Extracts bits 16–23 (red) of an ARGB int. g and b do the same for bits 8–15 and 0–7.
	 */
	public static int r(int p) {
		int result = (p >> 16) & 0xFF;
		if (result < 0 || result > 255) {
			throw new RuntimeException();
		}
		return result;
	}

	public static int g(int p) {
		int result = (p >> 8) & 0xFF;
		if (result < 0 || result > 255) {
			throw new RuntimeException();
		}
		return result;
	}

	public static int b(int p) {
		int result = p & 0xFF;
		if (result < 0 || result > 255) {
			throw new RuntimeException();
		}
		return result;
	}
}
