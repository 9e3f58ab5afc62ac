package ru.pelraro.mymusic.base.adapter;

import android.view.View;

/**
 * Called on a row long click with the row view.
 */
public interface TrackAdapterNew$OnStartTrackPreviewListener {

    void onStartTrackPreview(View view);
}
