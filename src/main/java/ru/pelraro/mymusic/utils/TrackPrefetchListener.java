/*
 * Casts each item to a MusicTrack and queues a lowest-priority cache download of its small cover
 * image.
 */
package ru.pelraro.mymusic.utils;

import android.content.Context;

import ru.pelraro.mymusic.api.model.MusicTrack;

public class TrackPrefetchListener implements PrefetchListener {

    private final Context context;

    public TrackPrefetchListener(Context context) {
        // Keeps the application context rather than the context that was passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void prefetchItem(Object object, int position) {
        prefetchTrack((MusicTrack) object, position);
    }

    public void prefetchTrack(MusicTrack track, int position) {
        CoverImageTask.getCacheFile(context, track.coverUrlSmall);
    }

}
