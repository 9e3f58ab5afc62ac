/*
 * Builds PrefetchManager instances for three kinds of list. Each factory pairs the caller's item
 * source with a listener for tracks, playlists or users, and sets the threshold read from that
 * kind's integer resource. The constructor is private, so instances come only from these
 * factories, and each one has its threshold set right after the superclass is built.
 */
package ru.pelraro.mymusic.utils;

import android.content.Context;

import ru.pelraro.mymusic.R;

/**
 * The older adapters' name for PrefetchManager: prefetchAfter(position) prefetches the images of the
 * items after the one shown.
 */
public class Prefetcher extends PrefetchManager {

    /**
     * The adapter's items, as a PrefetchSource.
     */
    public interface PrefetcherInterface extends PrefetchSource {
    }

    private Prefetcher(PrefetcherInterface source, PrefetchListener listener, int threshold) {
        super(source, listener);
        setThreshold(threshold);
    }

    /**
     * The context serves both the listener and the lookup of the threshold resource.
     */
    public static Prefetcher createTrackListPrefetcher(Context context, PrefetcherInterface source) {
        return new Prefetcher(source, new TrackPrefetchListener(context),
                context.getResources().getInteger(R.integer.track_prefetch_threshold));
    }

    public static Prefetcher createPlaylistListPrefetcher(Context context, PrefetcherInterface source) {
        return new Prefetcher(source, new PlaylistPrefetchListener(context),
                context.getResources().getInteger(R.integer.playlist_prefetch_threshold));
    }

    public static Prefetcher createUserListPrefetcher(Context context, PrefetcherInterface source) {
        return new Prefetcher(source, new UserPrefetchListener(context),
                context.getResources().getInteger(R.integer.user_prefetch_threshold));
    }
}
