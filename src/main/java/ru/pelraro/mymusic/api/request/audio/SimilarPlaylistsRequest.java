/*
 * Loads a page of playlists similar to the one with the given paid, parsing each entry with
 * Playlist.fromJson and the inherited cover sizes into an AudioPlaylistListResult with total and
 * next offset. Results are cached for an hour with a stale duration of zero.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.api.model.Playlist;

public class SimilarPlaylistsRequest extends AudioPlaylistListRequest implements TextRequest {

    private final String paid;

    @Override
    protected Object wrapString(String s) throws JSONException {
        return parsePlaylistPage(s);
    }


    public SimilarPlaylistsRequest(Context context, String paid, int count, int offset) {
        super(context, count, offset);
        this.paid = paid;
    }

    @Override
    protected String getMethodName(Context context) {
        return isSecure() ? "audioplaylist.similar_playlists" : "audioplaylist.similar_playlists_free";
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("paid", paid);
    }

    @Override
    protected AudioPlaylistListResult parsePlaylistPage(String data) throws JSONException {
        AudioPlaylistListResult result = new AudioPlaylistListResult();
        JSONObject obj = new JSONObject(data);
        // playlists, pagination, total and next_offset are all required: getJSONObject,
        // getJSONArray and getInt throw JSONException when any is missing.
        JSONArray pArray = obj.getJSONArray("playlists");
        // Sized to the array length since every entry is added.
        result.playlists = new ArrayList<>(pArray.length());
        for (int i = 0; i < pArray.length(); ++i) {
            JSONObject jObj = pArray.getJSONObject(i);
            result.playlists.add(Playlist.fromJson(jObj, covers));
        }
        JSONObject paginationObj = obj.getJSONObject("pagination");
        result.total = paginationObj.getInt("total");
        result.nextOffset = paginationObj.getInt("next_offset");
        return result;
    }

    @Override
    protected long getCacheDuration() {
        return DateUtils.HOUR_IN_MILLIS;
    }

    @Override
    protected long getStaleDuration() {
        // Replaces the inherited stale duration with zero for this request.
        return 0;
    }
}
