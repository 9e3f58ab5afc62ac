/*
 * Pairs a bitmap with the averageColor value stored alongside it in BitmapMemoryCache.
 */
package ru.pelraro.mymusic.utils;

import android.graphics.Bitmap;

@SuppressWarnings("WeakerAccess")
class CachedBitmap {
    public int averageColor;
    public Bitmap bitmap;
}
