/*
 * Fetches one page of a playlist's tracks together with the playlist record, using the free method
 * variant when logged out. MusicRequestBase supplies the paging parameters, and this class adds
 * the playlist id. parseResponse reads next_offset and total from the reply's pagination object
 * and wraps the parsed tracks and playlist in a TracksResponse. Both are built with the inherited
 * mCoverNames. Results are cached for a week.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.PaginationResponse;

public class PlaylistTracksRequest extends MusicRequestBase {
    private final String mPaid;

    public PlaylistTracksRequest(Context context, String paid, int limit, int offset) {
        super(context, limit, offset);
        mPaid = paid;
    }

    @Override
    protected String getApiMethod(Context context) {
        return isAuthorized() ? "audioplaylist.tracks" : "audioplaylist.tracks_free";
    }

    @Override
    protected void setUrlParameters(Context context, Map urlParameters) {
        super.setUrlParameters(context, urlParameters);
        // paid is added with no emptiness check, unlike the subscribers request.
        urlParameters.put("paid", mPaid);
    }

    @Override
    protected PaginationResponse<TracksResponse> parseResponse(
        final String response) throws JSONException {
        final JSONObject object = new JSONObject(response);
        JSONObject pagination = object.getJSONObject("pagination");
        // A missing pagination field reads as 0 through optInt. A missing pagination, data, tracks
        // or playlist key makes the get calls throw JSONException.
        int next_offset = pagination.optInt("next_offset");
        int total = pagination.optInt("total");
        JSONObject data = object.getJSONObject("data");
        ArrayList<GenericMusicTrack> tracks =
            GenericMusicTrack.parseGenericTracks(data.getJSONArray("tracks"), mCoverNames);
        Playlist playlist = Playlist.fromJson(data.getJSONObject("playlist"), mCoverNames);
        return new PaginationResponse<>(next_offset, total, new TracksResponse(tracks, playlist));
    }

    @Override
    protected long getCacheTtl() {
        return DateUtils.WEEK_IN_MILLIS;
    }

    @Override
    protected long getSoftCacheTtl() {
        return 0;
    }
}
