/*
 * Loads tracks similar to the one with the given mid, choosing the method by login state and
 * handing the tracks array with its offset and total to TrackListRequest's parser.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.base.AppPreferences;

public class SimilarTracksRequest extends TrackListRequest {

    private final String mid;

    @Override
    protected Object wrapString(String s) throws JSONException {
        return parseTracks(s);
    }

    public SimilarTracksRequest(Context context, String mid, int count, int offset) {
        super(context, count, offset);
        this.mid = mid;
    }

    @Override
    protected String getMethodName(Context context) {
        // Uses AppPreferences.isLoggedIn directly instead of isSecure.
        return AppPreferences.isLoggedIn() ? "audioplaylist.similar_tracks" : "audioplaylist.similar_tracks_free";
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("mid", mid);
    }

    protected ResponseData parseTracks(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        // offset and total default to 0 when absent, but a missing tracks array throws
        // JSONException.
        int offset = obj.optInt("offset");
        int total = obj.optInt("total");
        JSONArray tracksArray = obj.getJSONArray("tracks");
        return parseTracks(tracksArray, offset, total);
    }
}
