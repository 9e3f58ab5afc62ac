/*
 * Fetches one page of tracks for the user given by uid, using the free method variant when logged
 * out. MusicRequestBase supplies the paging parameters, and this class adds the id as uid2.
 * parseResponse reads next_offset and total from the pagination object and passes the data array
 * to the inherited parsePagination, which builds the page. Results are cached for a week with no
 * soft TTL.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.request.PaginationResponse;

public class PlaylistUserTracksRequest extends MusicRequestBase {
    private final String mUid;

    public PlaylistUserTracksRequest(Context context, String uid, int limit, int offset) {
        super(context, limit, offset);
        mUid = uid;
    }

    @Override
    protected String getApiMethod(Context context) {
        return isAuthorized() ? "audioplaylist.user_tracks" : "audioplaylist.user_tracks_free";
    }

    @Override
    protected void setUrlParameters(Context context, Map urlParameters) {
        super.setUrlParameters(context, urlParameters);
        urlParameters.put("uid2", mUid);
    }

    @Override
    protected PaginationResponse<ArrayList<GenericMusicTrack>> parseResponse(
        final String response) throws JSONException {

        final JSONObject object = new JSONObject(response);
        JSONObject pagination = object.getJSONObject("pagination");
        // Missing pagination fields read as 0 through optInt. A missing pagination object or data
        // array throws JSONException.
        int next_offset = pagination.optInt("next_offset");
        int total = pagination.optInt("total");
        return parsePagination(object.getJSONArray("data"), next_offset, total);
    }


    @Override
    protected long getCacheTtl() {
        return DateUtils.WEEK_IN_MILLIS;
    }

    @Override
    protected long getSoftCacheTtl() {
        return 0;
    }
}
