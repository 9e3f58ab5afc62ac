/*
 * Fetches one playlist by its "paid" id, using the free method name when not authorized. Replies
 * are cached for seven days with a soft TTL of 0, and the "data" array is parsed into a list of
 * playlists without cover sizes.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestGet;
import ru.pelraro.mymusic.api.model.Playlist;

public class PlaylistInfoRequest extends MwRequest implements RequestGet {

    private final String mPaid;

    public PlaylistInfoRequest(String paid) {
        mPaid = paid;
    }

    @Override
    protected String getApiMethod(Context context) {
        return isAuthorized() ? "audioplaylist.show" : "audioplaylist.show_free";
    }

    @Override
    protected long getCacheTtl() {
        // 7 days = 604,800,000 ms; together with the soft TTL of 0, MwRequest.setupRequest also
        // sets a 10-second timeout.
        return TimeUnit.DAYS.toMillis(7);
    }

    @Override
    protected long getSoftCacheTtl() {
        return 0;
    }

    @Override
    protected void setUrlParameters(Context context, Map parameters) {
        super.setUrlParameters(context, parameters);
        parameters.put("paid", mPaid);
    }

    @Override
    protected List parseResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        JSONArray result = json.getJSONArray("data");
        // Null cover names are passed, unlike PlaylistListRequest, which passes sizes derived from
        // the screen.
        return Playlist.fromJsonArray(result, null);
    }

}
