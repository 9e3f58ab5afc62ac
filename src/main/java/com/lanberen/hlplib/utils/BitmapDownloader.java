package com.lanberen.hlplib.utils;

import android.content.Context;

/**
 * Downloads an image URL (through the image file cache) and decodes it; see ImageSource.load.
 */
public class BitmapDownloader extends ImageSource {

    public BitmapDownloader(Context context, String url) {
        super(context, url);
    }
}
