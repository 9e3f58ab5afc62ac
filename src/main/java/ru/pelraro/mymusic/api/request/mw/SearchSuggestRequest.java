/*
 * Fetches search suggestions for a query and returns them as a list of strings, using the free
 * method variant when logged out. The query is sent as the query parameter.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestGet;

public class SearchSuggestRequest extends MwRequest implements RequestGet {
    private final String mQuery;

    public SearchSuggestRequest(String query) {
        mQuery = query;
    }

    @Override
    protected String getApiMethod(Context context) {
        return isAuthorized() ? "audioplaylist.suggests" : "audioplaylist.suggests_free";
    }

    @Override
    protected void setUrlParameters(Context context, Map urlParameters) {
        super.setUrlParameters(context, urlParameters);
        urlParameters.put("query", mQuery);
    }

    @Override
    protected ArrayList<String> parseResponse(final String response) throws JSONException {
        ArrayList<String> suggests = new ArrayList<>();
        // A reply without a suggests array throws JSONException. Empty strings are dropped, so the
        // list can be shorter than the array. An empty array gives an empty list, not null.
        final JSONArray jsonArray = new JSONObject(response).getJSONArray("suggests");
        for (int i = 0; i < jsonArray.length(); i++) {
            String suggest = jsonArray.optString(i);
            if (!TextUtils.isEmpty(suggest)) {
                suggests.add(suggest);
            }
        }
        return suggests;
    }
}
