/*
 * Looks ahead from a position through up to threshold later items of a source. It skips items
 * whose hash code it has already seen and posts each new item as a message, so the listener runs
 * later on the Handler's looper thread. The pending set is never cleared, so each hash is handed
 * on at most once for each manager. The factory methods choose the listener and read the threshold
 * from integer resources.
 */
package ru.pelraro.mymusic.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashSet;
import java.util.Set;

import ru.pelraro.mymusic.R;

public class PrefetchManager {

    private static final int MSG_PREFETCH = 1;

    private final PrefetchSource source;
    final PrefetchListener listener;
    private final Handler handler;
    private final Set pending;
    /**
     * Stays 0 until it is set, and 0 turns prefetching off.
     */
    private int threshold;

    public PrefetchManager(PrefetchSource source, PrefetchListener listener) {
        this.source = source;
        this.listener = listener;
        // A Handler created this way uses the looper of the constructing thread, so the manager
        // must be built on a thread that has a Looper.
        handler = new Handler(new PrefetchHandlerCallback(this));
        pending = new HashSet<Integer>();
    }

    public static PrefetchManager createTrackPrefetcher(Context context, PrefetchSource source) {
        PrefetchManager prefetcher = new PrefetchManager(source, new TrackPrefetchListener(context));
        prefetcher.setThreshold(context.getResources().getInteger(R.integer.track_prefetch_threshold));
        return prefetcher;
    }

    public static PrefetchManager createPlaylistPrefetcher(Context context, PrefetchSource source) {
        PrefetchManager prefetcher = new PrefetchManager(source, new PlaylistPrefetchListener(context));
        prefetcher.setThreshold(context.getResources().getInteger(R.integer.playlist_prefetch_threshold));
        return prefetcher;
    }

    public static PrefetchManager createUserPrefetcher(Context context, PrefetchSource source) {
        PrefetchManager prefetcher = new PrefetchManager(source, new UserPrefetchListener(context));
        prefetcher.setThreshold(context.getResources().getInteger(R.integer.user_prefetch_threshold));
        return prefetcher;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void prefetchAfter(int startPosition) {
        int count = source.getCount();
        if (count > 0 && threshold > 0) {
            // With a start of 10, a threshold of 5 and a count of 13, the end is min(15, 12) = 12,
            // so only items 11 and 12 are checked.
            int endPosition = Math.min(startPosition + threshold, count - 1);
            for (int i = startPosition + 1; i <= endPosition; i ++) {
                Object object = source.getItem(i);
                if (object != null) {
                    // Items are told apart only by hashCode, so two items with the same hash are
                    // treated as one.
                    int hash = object.hashCode();
                    if (!pending.contains(hash)) {
                        pending.add(hash);
                        if (listener != null) {
                            // The position goes in arg1 and the item in obj, which is what
                            // PrefetchHandlerCallback expects.
                            Message.obtain(handler, MSG_PREFETCH, i, 0, object).sendToTarget();
                        }
                    }
                }
            }
        }
    }

}
