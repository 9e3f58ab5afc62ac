/*
 * A single shared MemoryCache for bitmaps, created the first time getInstance is called.
 */
package com.lanberen.hlplib.utils;

import android.graphics.Bitmap;

public final class BitmapCache extends MemoryCache {
    private static BitmapCache instance;

    private BitmapCache() {
    }

    @SuppressWarnings("deprecation")
    public void put(final String item, final Bitmap value) {
        // The size charged is row bytes times height; for example, 100 rows of 400 bytes count as
        // 40000.
        putValue(item, value, value.getRowBytes() * value.getHeight());
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }
}
