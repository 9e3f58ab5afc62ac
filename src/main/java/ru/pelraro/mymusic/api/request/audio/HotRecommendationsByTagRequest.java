/*
 * Requests hot recommendation clusters by tag through audioplaylist.hot_rcmd_by_tag; the reply is
 * a top-level JSON array that RecommendationCluster parses using the cover sizes from
 * ClusterCollectionRequest.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import ru.pelraro.mymusic.api.model.RecommendationCluster;

public class HotRecommendationsByTagRequest extends ClusterCollectionRequest {

    @Override
    protected Object wrapString(String s) throws JSONException {
        return parseClusters(s);
    }

    public HotRecommendationsByTagRequest(Context context, int trackLimit, int playlistLimit) {
        super(context, trackLimit, playlistLimit);
    }

    @Override
    protected String getMethodName(Context context) {
        return "audioplaylist.hot_rcmd_by_tag";
    }

    protected ArrayList parseClusters(String data) throws JSONException {
        // Parsing the reply as a JSONArray means a JSON object response throws JSONException here.
        JSONArray clusterArray = new JSONArray(data);
        return RecommendationCluster.parseClusters(clusterArray, covers);
    }
}
