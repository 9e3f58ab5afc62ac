/*
 * Fetches one page of playlists similar to the one given by paid and fills a PlaylistListRequest
 * Result with the list, the total and the next offset. The parent supplies the paging parameters,
 * and this class adds paid. The pagination fields are read with getInt, so a reply missing total
 * or next_offset throws JSONException instead of reading 0. Replies are cached for an hour with no
 * soft TTL.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestGet;
import ru.pelraro.mymusic.api.model.Playlist;

public class SimilarPlaylistsRequest extends PlaylistListRequest implements RequestGet {
    private final String mPaid;

    public SimilarPlaylistsRequest(Context context, String paid, int limit, int offset) {
        super(context, limit, offset);
        mPaid = paid;
    }

    @Override
    protected String getApiMethod(Context context) {
        return isAuthorized() ? "audioplaylist.similar_playlists" : "audioplaylist.similar_playlists_free";
    }

    @Override
    protected void setUrlParameters(Context context, Map urlParameters) {
        super.setUrlParameters(context, urlParameters);
        urlParameters.put("paid", mPaid);
    }

    @Override
    protected Result parseResponse(final String response) throws JSONException {
        Result result = new Result();
        final JSONObject responseObject = new JSONObject(response);
        final JSONArray playlistJsonArray = responseObject.getJSONArray("playlists");
        // The list is presized to the array length and filled in reply order. Each element must be
        // a JSON object, or getJSONObject throws.
        result.playlists = new ArrayList<>(playlistJsonArray.length());
        for (int i = 0; i < playlistJsonArray.length(); ++i) {
            result.playlists.add(Playlist.fromJson(playlistJsonArray.getJSONObject(i), mCoverNames));
        }
        final JSONObject paginationObject = responseObject.getJSONObject("pagination");
        result.totalCount = paginationObject.getInt("total");
        result.offset = paginationObject.getInt("next_offset");
        return result;
    }

    @Override
    protected long getCacheTtl() {
        return DateUtils.HOUR_IN_MILLIS;
    }

    @Override
    protected long getSoftCacheTtl() {
        return 0;
    }
}
