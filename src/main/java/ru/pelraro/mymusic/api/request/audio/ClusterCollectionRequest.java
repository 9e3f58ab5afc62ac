/*
 * Base for requests that return recommendation clusters: it sends track and playlist limits and a
 * list of three square cover sizes, which subclasses also hand to their parsers through the covers
 * field.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Map;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.utils.ImageUrlBuilder;

public abstract class ClusterCollectionRequest extends BaseAudioRequest implements TextRequest {

    public static final int DEFAULT_TRACK_LIMIT = 50;
    public static final int DEFAULT_PLAYLIST_LIMIT = 50;

    protected final int trackLimit;
    protected final int playlistLimit;
    /**
     * Three size pairs built in the constructor: filed cover, medium track cover, and a square the
     * length of the shorter screen side.
     */
    protected String covers[];

    public ClusterCollectionRequest(Context context, int trackLimit, int playlistLimit) {
        this.trackLimit = trackLimit;
        this.playlistLimit = playlistLimit;
        final int filedCoverSize = context.getResources().getDimensionPixelSize(R.dimen.mw_collections_filed_cover_size);

        int size;
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The shorter display side, so a 1080x1920 screen gives 1080 in either orientation.
        size = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        final int trackCoverSize = context.getResources().getDimensionPixelSize(R.dimen.mw_track_cover_medium_size);
        covers = ImageUrlBuilder.toSizeStrings(
                filedCoverSize, filedCoverSize,
                trackCoverSize, trackCoverSize,
                size, size);
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("limit_track", String.valueOf(trackLimit));
        params.put("limit_playlist", String.valueOf(playlistLimit));
        // The same covers array is also passed to the cluster parser in the subclasses.
        params.put("mhmw", ImageUrlBuilder.joinSizes(covers));
    }
}
