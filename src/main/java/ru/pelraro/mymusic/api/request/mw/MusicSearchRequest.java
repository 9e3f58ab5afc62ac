/*
 * Searches tracks by text, switching between "audio.search" and "audio.search_free" depending on
 * authorization. It adds a "query" parameter to the base paging parameters, caches replies for an
 * hour, and parses offset, total and the "result" array into a page.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.request.PaginationResponse;

public class MusicSearchRequest extends MusicRequestBase {

    public final String mSearchString;

    public MusicSearchRequest(Context context, int limit, int offset, String searchString) {
        super(context, limit, offset);
        mSearchString = searchString;
    }

    @Override
    protected String getApiMethod(Context context) {
        // The choice follows isAuthorized, which also decides in MwRequest.getUri whether the URL
        // is signed with the session key or with the free scheme.
        return isAuthorized() ? "audio.search" : "audio.search_free";
    }

    @Override
    protected void setUrlParameters(Context context, Map parameters) {
        super.setUrlParameters(context, parameters);
        if(!TextUtils.isEmpty(mSearchString)) {
            parameters.put("query", mSearchString);
        } else {
            // forcing nonempty param
            parameters.put("query", "null");
        }
    }

    @Override
    protected long getCacheTtl() {
        // 60 * 60 * 1000 = 3,600,000 ms, one hour; the soft TTL keeps MwRequest's default of -1,
        // so setupRequest sets no soft TTL and no 10-second timeout for this request.
        return 60 * 60 * 1000;
    }

    @Override
    protected PaginationResponse parseResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        int offset = json.optInt("offset");
        int totalCount = json.optInt("total");
        // getJSONArray throws if "result" is missing, whereas a missing offset or total just
        // becomes 0 through optInt.
        JSONArray result = json.getJSONArray("result");
        return parsePagination(result, offset, totalCount);
    }

}
