/*
 * Fetches one page of tracks similar to the track given by mid, using the free method variant when
 * logged out. MusicRequestBase supplies the paging parameters, and this class adds mid.
 * parseResponse reads offset and total from the top level of the reply rather than from a
 * pagination object, and both read as 0 when missing. It then hands the tracks array to the
 * inherited parsePagination. The cache TTLs are not overridden, so the base values apply.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.request.PaginationResponse;
import ru.pelraro.mymusic.base.Preferences;

public class SimilarTracksRequest extends MusicRequestBase {
    private final String mMid;
    public SimilarTracksRequest(Context context, String mid, int limit, int offset) {
        super(context, limit, offset);
        mMid = mid;
    }

    @Override
    protected String getApiMethod(Context context) {
        return Preferences.isAuthorized() ? "audioplaylist.similar_tracks" :
            "audioplaylist.similar_tracks_free";
    }

    @Override
    protected void setUrlParameters(Context context, Map urlParameters) {
        super.setUrlParameters(context, urlParameters);
        urlParameters.put("mid", mMid);
    }

    @Override
    protected PaginationResponse<ArrayList<GenericMusicTrack>> parseResponse(
        final String response) throws JSONException {

        final JSONObject object = new JSONObject(response);
        int offset = object.optInt("offset");
        int total = object.optInt("total");
        return parsePagination(object.getJSONArray("tracks"), offset, total);
    }
}
