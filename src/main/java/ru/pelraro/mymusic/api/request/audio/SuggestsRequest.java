/*
 * Fetches search suggestions for a query and returns them as a list of non-empty strings from the
 * suggests array of the reply.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.TextRequest;

public class SuggestsRequest extends BaseAudioRequest implements TextRequest {

    private final String query;

    @Override
    protected Object wrapString(String s) throws JSONException {
        return parseSuggests(s);
    }

    public SuggestsRequest(String query) {
        this.query = query;
    }

    @Override
    protected String getMethodName(Context context) {
        return isSecure() ? "audioplaylist.suggests" : "audioplaylist.suggests_free";
    }

    protected ArrayList parseSuggests(String data) throws JSONException {
        ArrayList<String> suggests = new ArrayList<>();
        JSONObject obj = new JSONObject(data);

        // Throws JSONException if the suggests key is missing; an empty array gives an empty list.
        JSONArray suggestsArray = obj.getJSONArray("suggests");
        for (int i = 0; i < suggestsArray.length(); ++i) {
            // optString yields an empty string for a missing element, and empty entries are
            // skipped, so the list may be shorter than the array.
            String suggest = suggestsArray.optString(i);
            if (!TextUtils.isEmpty(suggest)) {
                suggests.add(suggest);
            }
        }
        return suggests;
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("query", query);
    }
}
