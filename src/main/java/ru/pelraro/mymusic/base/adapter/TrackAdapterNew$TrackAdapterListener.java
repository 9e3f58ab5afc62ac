package ru.pelraro.mymusic.base.adapter;

/**
 * Called after a successful unlink. onSavedTrackRemoved comes first, and only when a downloaded
 * copy existed.
 */
public interface TrackAdapterNew$TrackAdapterListener {

    void onTrackRemoved(String trackId);

    void onSavedTrackRemoved(String paid, String trackId);
}
