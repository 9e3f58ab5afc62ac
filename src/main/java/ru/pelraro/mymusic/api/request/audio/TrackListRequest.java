/*
 * Base for track list requests paged by limit and offset. It reads the cover sizes from the
 * context once at construction and sends them with the paging parameters. Its helpers turn a JSON
 * track array into ResponseData wrapping a RecommendationsResult.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.utils.ImageUrlBuilder;

public abstract class TrackListRequest extends BaseAudioRequest implements TextRequest {
    protected final int limit;
    protected final int offset;
    /**
     * Cover size ids sent joined as mhmw and reused when parsing tracks, so the request and the
     * parsing use the same sizes.
     */
    protected final String[] mhmwIds;

    protected TrackListRequest(Context context, int limit, int offset) {
        this.limit = limit;
        this.offset = offset;
        mhmwIds = MusicTrack.getCoverSizes(context);
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("limit", Integer.toString(limit));
        params.put("offset", Integer.toString(offset));
        params.put("mhmw", ImageUrlBuilder.joinSizes(mhmwIds));
    }

    protected ResponseData parseTracks(JSONArray array, int newOffset, int total) throws JSONException {
        // Same as the four-argument form with no listens set.
        return parseTracks(array, newOffset, total, null);
    }

    protected ResponseData parseTracks(JSONArray array, int newOffset, int total, Set<String> listens) throws JSONException {
        final ArrayList<GenericMusicTrack> tracks = GenericMusicTrack.parseGenericTracks(array, mhmwIds, listens);
        // The tracks go into RecommendationsResult and its second argument is left null.
        return new ResponseData(newOffset, total, new RecommendationsResult(tracks, null));
    }
}
