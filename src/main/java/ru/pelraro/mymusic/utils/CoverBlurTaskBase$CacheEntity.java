package ru.pelraro.mymusic.utils;

import android.graphics.Bitmap;

/**
 * Keeps a bitmap together with its color so that a cache hit restores both.
 */
class CoverBlurTaskBase$CacheEntity
    {

        public Bitmap bitmap;
        public int colorOfTop;
    }
