/*
 * Shared base for paged track requests that carries limit, offset and cover sizes. It puts them
 * into the URL, and its parsePagination helpers turn a JSON track array into a PaginationResponse
 * wrapping a TracksResponse. Subclasses supply the API method and read offset and total from their
 * own reply layout before calling parsePagination.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import ru.pelraro.mymusic.api.RequestGet;
import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.request.PaginationResponse;
import ru.pelraro.mymusic.utils.FiledUtil;

public abstract class MusicRequestBase extends MwRequest implements RequestGet {

    protected final int mLimit;
    protected final int mOffset;
    protected final String[] mCoverNames;

    protected MusicRequestBase(Context context, int limit, int offset) {
        mLimit = limit;
        mOffset = offset;
        // Cover sizes are fixed once here so that the "mhmw" parameter and the track parsing in
        // parsePagination use the same list.
        mCoverNames = MusicTrack.getCoverSizes(context);
    }

    @Override
    protected void setUrlParameters(Context context, Map parameters) {
        super.setUrlParameters(context, parameters);
        parameters.put("limit", Integer.toString(mLimit));
        parameters.put("offset", Integer.toString(mOffset));
        parameters.put("mhmw", FiledUtil.getMhMwValue(mCoverNames));
    }

    /**
     * Convenience overload that passes null for mutedArtists.
     */
    protected PaginationResponse parsePagination(JSONArray result, int offset, int totalCount) throws JSONException {
        return parsePagination(result, offset, totalCount, null);
    }

    protected PaginationResponse parsePagination(JSONArray result, int offset, int totalCount, Set mutedArtists) throws JSONException {
        // The offset and total given by the caller are stored as-is; only the track list is
        // derived from the array.
        ArrayList tracks = GenericMusicTrack.parseGenericTracks(result, mCoverNames, mutedArtists);
        return new PaginationResponse(offset, totalCount, new TracksResponse(tracks, null));
    }

}
