/*
 * Searches tracks by text and hands the "result" array, with the returned offset and total, to
 * TrackListRequest's parseTracks.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.request.ResponseData;

public class AudioSearchRequest extends TrackListRequest {

    public final String q;

    @Override
    protected Object wrapString(String data) throws JSONException {
        return parseSearchResult(data);
    }

    public AudioSearchRequest(Context context, int limit, int offset, String q) {
        super(context, limit, offset);
        this.q = q;
    }

    @Override
    protected String getMethodName(Context context) {
        return isSecure() ? "audio.search" : "audio.search_free";
    }

    @Override
    protected long getCacheDuration() {
        // A shorter cache lifetime than the 604800000 used by the playlist and track requests.
        return 3600000L;
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        // A null or empty q is sent as the literal text "null", so the query parameter is always
        // present.
        if (!TextUtils.isEmpty(q)) {
            params.put("query", q);
        } else {
            params.put("query", "null");
        }
    }

    protected ResponseData parseSearchResult(String jsonString) throws JSONException {
        JSONObject content = new JSONObject(jsonString);
        // The response's own "offset" field is used as the next offset; a missing offset or total
        // reads as 0.
        int nextOffset = content.optInt("offset");
        int totalCount = content.optInt("total");

        JSONArray result = content.getJSONArray("result");
        return parseTracks(result, nextOffset, totalCount);
    }

}
