/*
 * Searches playlists by text. It reuses AudioPlaylistListRequest's cover sizes, paging parameters
 * and header handling, but calls the search method and reads a different JSON shape.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.api.model.Playlist;

public class AudioPlaylistSearchRequest extends AudioPlaylistListRequest implements TextRequest {
    private String q;

    public AudioPlaylistSearchRequest(Context context, int limit, int offset, String q) {
        // Chains to the plain list constructor, so uid2 and If-Modified-Since are absent and
        // with_audio is not sent.
        super(context, limit, offset);
        this.q = q;
    }

    @Override
    protected String getMethodName(Context context) {
        return isSecure() ? "audioplaylist.search" : "audioplaylist.search_free";
    }

    @Override
    protected long getCacheDuration() {
        return 3600000L;
    }

    @Override
    protected long getStaleDuration() {
        return 0;
    }

    @Override
    protected void addParams(Context context, Map params) {
        // super adds limit, offset and mhmw before the query is appended.
        super.addParams(context, params);
        params.put("query", q);
    }

    /**
     * Expects {"playlists":[…],"total":n,"next":m}; each playlist object is parsed with the same
     * covers that the request sent.
     */
    @Override
    protected AudioPlaylistListResult parsePlaylistPage(String data) throws JSONException {
        AudioPlaylistListResult pair = new AudioPlaylistListResult();
        final JSONObject json = new JSONObject(data);
        JSONArray playlists = json.getJSONArray("playlists");
        pair.playlists = new ArrayList(playlists.length());
        for (int i = 0; i < playlists.length(); i++) {
            pair.playlists.add(Playlist.fromJson(playlists.getJSONObject(i), covers));
        }
        pair.total = json.getInt("total");
        pair.nextOffset = json.getInt("next");
        return pair;
    }

    /**
     * Delegates to the overridden parser, and the parent's handleResponse then sets lastModified
     * and expires on the result.
     */
    @Override
    protected Object wrapString(String data) throws JSONException {
        return parsePlaylistPage(data);
    }
}
