/*
 * Loads a page of one user's tracks, identified by uid2, and converts them with TrackListRequest's
 * parseTracks.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.request.ResponseData;

public class AudioPlaylistUserTracksRequest extends TrackListRequest {
    private final String userId;

    public AudioPlaylistUserTracksRequest(Context context, String userId, int limit, int offset) {
        super(context, limit, offset);
        this.userId = userId;
    }

    @Override
    protected String getMethodName(Context context) {
        return isSecure() ? "audioplaylist.user_tracks" : "audioplaylist.user_tracks_free";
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
        // uid2 is put even when userId is null or empty.
        params.put("uid2", userId);
    }

    protected ResponseData parseUserTracks(String data) throws JSONException {
        // Expects {"pagination":{"next_offset":m,"total":n},"data":[…]}. Missing pagination fields
        // become 0 through optInt, but a missing pagination object or data array throws
        // JSONException.
        JSONObject json = new JSONObject(data);
        JSONObject page = json.getJSONObject("pagination");
        int next = page.optInt("next_offset");
        int total = page.optInt("total");
        JSONArray response = json.getJSONArray("data");
        return parseTracks(response, next, total);
    }

    @Override
    protected Object wrapString(String data) throws JSONException {
        return parseUserTracks(data);
    }
}
