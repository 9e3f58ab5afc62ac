package ru.pelraro.mymusic.utils;

import com.lanberen.hlplib.utils.MemoryCache;

/** Кэш битмапов в памяти; размер записи считается по объёму пикселей битмапа */
class BitmapMemoryCache extends MemoryCache {

    /**
     * Private constructor; the shared INSTANCE is the only cache.
     */
    private BitmapMemoryCache() {
    }

    public static BitmapMemoryCache INSTANCE = new BitmapMemoryCache();

    public void put(String key, CachedBitmap cachedBitmap) {
        // Entry size is the pixel buffer size, e.g. 100x100 ARGB_8888: 400 row bytes × 100 =
        // 40000. The bitmap must be non-null.
        putValue(key, cachedBitmap,
                cachedBitmap.bitmap.getRowBytes() * cachedBitmap.bitmap.getHeight());
    }
}
