/*
 * Loads a page of one playlist's tracks together with the playlist itself, returning ResponseData
 * whose payload is a RecommendationsResult. Paging parameters come from TrackListRequest's
 * addParams, and this class adds "paid".
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.ResponseData;

public class AudioPlaylistTracksRequest extends TrackListRequest {
    private final String paidId;

    public AudioPlaylistTracksRequest(Context context, String paidId, int limit, int offset) {
        super(context, limit, offset);
        this.paidId = paidId;
    }

    @Override
    protected String getMethodName(Context context) {
        return isSecure() ? "audioplaylist.tracks" : "audioplaylist.tracks_free";
    }

    @Override
    protected long getCacheDuration() {
        return 604800000L;
    }

    @Override
    protected long getStaleDuration() {
        return 0;
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("paid", paidId);
    }

    protected ResponseData parseTracksPage(String data) throws JSONException {
        // Expects {"pagination":{…},"data":{"tracks":[…],"playlist":{…}}}. Missing pagination
        // fields read as 0, while a missing data object, tracks array or playlist object throws
        // JSONException.
        JSONObject json = new JSONObject(data);
        JSONObject pagination = json.getJSONObject("pagination");
        int newOffset = pagination.optInt("next_offset");
        int total = pagination.optInt("total");

        JSONObject response = json.getJSONObject("data");
        // mhmwIds comes from TrackListRequest and is used for both the tracks and the playlist.
        ArrayList<GenericMusicTrack> songs = GenericMusicTrack.parseGenericTracks(response.getJSONArray("tracks"), mhmwIds);
        Playlist playlist = Playlist.fromJson(response.getJSONObject("playlist"), mhmwIds);

        return new ResponseData(newOffset, total, new RecommendationsResult(songs, playlist));
    }

    @Override
    protected Object wrapString(String data) throws JSONException {
        return parseTracksPage(data);
    }
}
