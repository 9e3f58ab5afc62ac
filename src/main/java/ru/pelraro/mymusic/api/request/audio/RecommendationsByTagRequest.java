/*
 * Requests recommendation clusters by tag through audioplaylist.rcmd_by_tag, sending the track and
 * playlist limits set in ClusterCollectionRequest and parsing the top-level array of clusters with
 * the same cover sizes.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import ru.pelraro.mymusic.api.model.RecommendationCluster;

public class RecommendationsByTagRequest extends ClusterCollectionRequest {

    @Override
    protected Object wrapString(String s) throws JSONException {
        return parseClusters(s);
    }

    public RecommendationsByTagRequest(Context context, int trackLimit, int playlistLimit) {
        super(context, trackLimit, playlistLimit);
    }

    @Override
    protected String getMethodName(Context context) {
        return "audioplaylist.rcmd_by_tag";
    }

    protected ArrayList parseClusters(String data) throws JSONException {
        // The body must be a JSON array; any other top-level value makes the JSONArray constructor
        // throw.
        JSONArray clusterArray = new JSONArray(data);
        return RecommendationCluster.parseClusters(clusterArray, covers);
    }
}
