/*
 * Blurs a bitmap as two 1D passes with the same triangular kernel: first horizontally into a
 * scratch array, then vertically back into pix, which is then written to the given bitmap. pixel()
 * handles the edges: rows above radius read the averaged first-row colour top, and other
 * coordinates clamp to the image. blurX and blurY each split the image into a border band, handled
 * by the per-pixel helpers through pixel(), and an interior where all 2*radius+1 taps are indexed
 * directly.
 */
package ru.pelraro.mymusic.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class GaussianCoverBlur2 {

	public final float[] ks;
	public final int top;
	public final int radius;
	public final int[] pix;
	public final int w;
	public final int h;

	public GaussianCoverBlur2(Bitmap src, int radius) {
		this.w = src.getWidth();
		this.h = src.getHeight();
		this.pix = new int[w * h];
		src.getPixels(pix, 0, w, 0, 0, w, h);
		int rtop = 0;
		int gtop = 0;
		int btop = 0;
		int bigN = w;
		for (int x = 0; x < bigN; x++) {
			int p = pix[x];
			rtop += (p >> 16) & 0xFF;
			gtop += (p >> 8) & 0xFF;
			btop += p & 0xFF;
		}
		rtop = rtop / bigN;
		gtop = gtop / bigN;
		btop = btop / bigN;
		this.top = Color.argb(255, rtop, gtop, btop);
		this.radius = radius;
		// The kernel holds one weight per tap, from −radius to +radius.
		int ksl = radius * 2 + 1;
		this.ks = new float[ksl];
		int bigI = 0;
		int bigK = (radius + 1) * (radius + 1);
		// symmetric triangular kernel
		for (int i = 0; i <= radius; i++) {
			// The weight is (i+1)/(radius+1)², placed at i and at its mirror. For radius 2: 1/9,
			// 2/9, 3/9, 2/9, 1/9, which sums to exactly 1.
			float k = (i + 1) / ((float) bigK);
			ks[bigI] = k;
			ks[ksl - bigI - 1] = k;
			bigI++;
		}		
	}

	public int pixel(int[] src, int x, int y) {
		// Rows above radius, including negative y, return the averaged top colour. Other
		// coordinates clamp to the edges.
		if (y < radius) {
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
		return src[w * y + x];
	}

	public void saveTo(Bitmap src) {
		int[] resultX = new int[pix.length];
		blurX(pix, resultX);
		// The vertical pass overwrites pix, so after saveTo pix holds the blurred image, and a
		// second call blurs those pixels again.
		blurY(resultX, pix);
		src.setPixels(pix, 0, w, 0, 0, w, h);
	}

	private void blurX(int[] src, int[] dst) {
		int x = 0;
		// In the left columns, x+i can fall below 0, so each pixel goes through the clamping
		// helper.
		while (x < radius) {
			int y = 0;
			while (y < h) {
				dst[w * y + x] = blurX(src, x, y);
				y++;
			}
			x++;
		}
		while (x < w - radius) {
			int y = 0;
			// In rows above radius, pixel() returns top rather than image data, so these rows use
			// the helper to get that result.
			while (y < radius) {
				dst[w * y + x] = blurX(src, x, y);
				y++;
			}
			while (y < h - radius) {
				int start = y * w;
				int i = -radius;
				float ri = 0;
				float gi = 0;
				float bi = 0;
				while (i <= radius) {
					float k = ks[radius + i];
					// Because radius <= x < w-radius here, start+x+i stays inside row y.
					int p = src[start + x + i];
					ri += ((p >> 16) & 0xFF) * k;
					gi += ((p >> 8) & 0xFF) * k;
					bi += k * (p & 0xFF);
					i++;
				}
				// The weights sum to 1, so the truncated channels stay within 0..255 and are
				// packed as opaque.
				dst[w * y + x] = 0xFF000000 | (((int) ri) << 16) | (((int) gi) << 8) | ((int) bi);
				y++;
			}
			while (y < h) {
				dst[w * y + x] = blurX(src, x, y);
				y++;
			}
			x++;
		}
		while (x < w) {
			int y = 0;
			while (y < h) {
				dst[w * y + x] = blurX(src, x, y);
				y++;
			}
			x++;
		}
	}

	private void blurY(int[] src, int[] dst) {
		int x = 0;
		while (x < radius) {
			int y = 0;
			while (y < h) {
				dst[w * y + x] = blurY(src, x, y);
				y++;
			}
			x++;
		}
		while (x < w - radius) {
			int y = 0;
			while (y < radius) {
				dst[w * y + x] = blurY(src, x, y);
				y++;
			}
			while (y < h - radius) {
				int i = -radius;
				float ri = 0;
				float gi = 0;
				float bi = 0;
				while (i <= radius) {
					float k = ks[radius + i];
					// Because radius <= y < h-radius here, the row index y+i stays within 0..h-1.
					int p = src[(y + i) * w + x];
					ri += ((p >> 16) & 0xFF) * k;
					gi += ((p >> 8) & 0xFF) * k;
					bi += k * (p & 0xFF);
					i++;
				}
				dst[w * y + x] = 0xFF000000 | (((int) ri) << 16) | (((int) gi) << 8) | ((int) bi);
				y++;
			}
			while (y < h) {
				dst[w * y + x] = blurY(src, x, y);
				y++;
			}
			x++;
		}
		while (x < w) {
			int y = 0;
			while (y < h) {
				dst[w * y + x] = blurY(src, x, y);
				y++;
			}
			x++;
		}
	}

	/**
	 * Computes the same weighted horizontal sum as the direct loop, but reads every tap through
	 * pixel(), so clamping and the top colour apply.
	 */
	private int blurX(int[] src, int x, int y) {
		float ri = 0;
		float gi = 0;
		float bi = 0;
		for (int i = -radius; i <= radius; i++) {
			float k = ks[radius + i];
			int p = pixel(src, x + i, y);
			ri += ((p >> 16) & 0xFF) * k;
			gi += ((p >> 8) & 0xFF) * k;
			bi += k * (p & 0xFF);
		}
		return 0xFF000000 | (((int) ri) << 16) | (((int) gi) << 8) | ((int) bi);
	}

	/**
	 * The vertical counterpart of the horizontal helper, stepping through rows y-radius to
	 * y+radius via pixel().
	 */
	private int blurY(int[] src, int x, int y) {
		float ri = 0;
		float gi = 0;
		float bi = 0;
		for (int j = -radius; j <= radius; j++) {
			float k = ks[radius + j];
			int p = pixel(src, x, y + j);
			ri += ((p >> 16) & 0xFF) * k;
			gi += ((p >> 8) & 0xFF) * k;
			bi += k * (p & 0xFF);
		}
		return 0xFF000000 | (((int) ri) << 16) | (((int) gi) << 8) | ((int) bi);
	}

}
