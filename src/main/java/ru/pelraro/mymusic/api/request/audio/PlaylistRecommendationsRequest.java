/*
 * Fetches recommended tracks for a playlist and returns them with paging numbers in a ResponseData
 * whose payload is a RecommendationsResult. The batch and the cover sizes are sent as parameters;
 * on parsing, the mids of tracks the caller already has are passed to the track parser, and the
 * counts of both lists set the next offset and total, which are also written back into the
 * playlist. A tag lengthens the cache key and switches cache and stale times to one week.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanberen.hlplib.http.HttpRequest;

import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.utils.ImageUrlBuilder;

public class PlaylistRecommendationsRequest extends BaseAudioRequest implements TextRequest {

    public static final int DEFAULT_LIMIT = 30;

    private final int batch;
    private final Playlist playlist;
    private final Collection tracks;
    private final String tag;
    private final String[] coverSizes;

    @Override
    protected Object wrapString(String s) throws JSONException {
        return parseTracks(s);
    }

    public PlaylistRecommendationsRequest(Context context, int batch, Playlist playlist, Collection tracks) {
        // Supplies an empty tag, which is not null, so the tag-based cache times apply here too.
        this(context, batch, playlist, tracks, "");
    }

    public PlaylistRecommendationsRequest(Context context, Playlist playlist, Collection tracks, String tag) {
        // Tagged requests always use batch 0.
        this(context, 0, playlist, tracks, tag);
    }

    private PlaylistRecommendationsRequest(Context context, int batch, Playlist playlist, Collection tracks, String tag) {
        this.batch = batch;
        this.playlist = playlist;
        this.tracks = tracks;
        this.tag = tag;
        this.coverSizes = MusicTrack.getCoverSizes(context);
    }

    @Override
    protected @NonNull String buildCacheKey(HttpRequest httpRequest) {
        String key = super.buildCacheKey(httpRequest);
        if (tag != null) {
            // Keeps results for different tags apart in the cache.
            key += tag;
        }
        return key;
    }

    @Override
    protected String getMethodName(Context context) {
        return isSecure() ? "audioplaylist.recommendation" : "audioplaylist.recommendation_free";
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("mhmw", ImageUrlBuilder.joinSizes(coverSizes));
        params.put("batch", String.valueOf(batch));
    }

    protected ResponseData parseTracks(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        JSONArray tracksArray = obj.getJSONArray("tracks");

        Set<String> mids = null;
        if (tracks != null) {
            // Set of the known tracks' mids handed to parseGenericTracks; it stays null when no
            // tracks were given.
            mids = new HashSet<>(tracks.size());
            for (Object track : tracks) {
                MusicTrack mTrack = (MusicTrack) track;
                mids.add(mTrack.mid);
            }
        }

        ArrayList<GenericMusicTrack> responseTracks = GenericMusicTrack.parseGenericTracks(tracksArray, coverSizes, mids);
        // Example: 20 known tracks and 10 parsed ones give nextOffset 30 and total 31; with no
        // parsed tracks total equals nextOffset, 20.
        int nextOffset = responseTracks.size();

        if (tracks != null) {
            nextOffset += tracks.size();
        }
        int total = nextOffset;
        if (!responseTracks.isEmpty()) {
            total = nextOffset + 1;
        }
        // tracksCount is changed on the caller's Playlist object itself, and only when total is
        // positive.
        if (playlist != null && total > 0) {
            playlist.tracksCount = total;
        }
        return new ResponseData(nextOffset, total, new RecommendationsResult(responseTracks, playlist));
    }

    @Override
    protected long getCacheDuration() {
        return tag != null ? DateUtils.WEEK_IN_MILLIS : super.getCacheDuration();
    }

    @Override
    protected long getStaleDuration() {
        return tag != null ? DateUtils.WEEK_IN_MILLIS : super.getStaleDuration();
    }
}
