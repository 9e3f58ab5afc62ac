/*
 * Searches playlists by text, reusing the parent's constructor, cover sizes, paging parameters and
 * conditional header handling, but with search method names, one-hour caching and a different
 * reply layout. The playlists come from a top-level "playlists" array with "total" and "next"
 * beside it, rather than "data" and "pagination".
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestGet;
import ru.pelraro.mymusic.api.model.Playlist;

public class PlaylistSearchRequest extends PlaylistListRequest implements RequestGet {

    private String mQuery;

    public PlaylistSearchRequest(Context context, int limit, int offset, String query) {
        super(context, limit, offset);
        mQuery = query;
    }

    @Override
    protected String getApiMethod(Context context) {
        return isAuthorized() ? "audioplaylist.search" : "audioplaylist.search_free";
    }

    @Override
    protected void setUrlParameters(Context context, Map parameters) {
        // The parent puts limit, offset, mhmw and, when a uid is set, uid2; this constructor never
        // sets a uid, so uid2 is never sent.
        super.setUrlParameters(context, parameters);
        parameters.put("query", mQuery);
    }

    @Override
    protected PlaylistListRequest.Result parseResponse(String response) throws JSONException {
        // A PlaylistListRequest.Result is returned because the parent's handleResponse casts the
        // parsed value to that type.
        PlaylistListRequest.Result result = new PlaylistListRequest.Result();

        JSONObject json = new JSONObject(response);

        JSONArray playlists = json.getJSONArray("playlists");
        result.playlists = new ArrayList<Playlist>(playlists.length());

        for(int i=0; i<playlists.length(); ++i) {
            result.playlists.add(Playlist.fromJson(playlists.getJSONObject(i), mCoverNames));
        }

        result.totalCount = json.getInt("total");
        // As in the parent, the offset stored is the next one to request.
        result.offset = json.getInt("next");

        return result;
    }

    @Override
    protected long getCacheTtl() {
        // 3,600,000 ms; a soft TTL of 0 also makes MwRequest apply the 10-second timeout.
        return TimeUnit.HOURS.toMillis(1);
    }

    @Override
    protected long getSoftCacheTtl() {
        return 0;
    }

}
