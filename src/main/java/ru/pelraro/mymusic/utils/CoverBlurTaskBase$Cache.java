package ru.pelraro.mymusic.utils;

import com.lanberen.hlplib.utils.MemoryCache;

/**
 * A single cache shared by all cover tasks and keyed by the task key.
 */
class CoverBlurTaskBase$Cache extends MemoryCache<String, CoverBlurTaskBase$CacheEntity>
    {
        public static CoverBlurTaskBase$Cache instance = new CoverBlurTaskBase$Cache();

        public void put(String key, CoverBlurTaskBase$CacheEntity entity) {
            // The weight is the bitmap's byte size. For example, a 100x100 ARGB_8888 bitmap has
            // 400 row bytes × 100 rows = 40000. entity.bitmap must not be null.
            super.putValue(key, entity, entity.bitmap.getRowBytes() * entity.bitmap.getHeight());
        }

        private CoverBlurTaskBase$Cache()
        {
        }
    }
