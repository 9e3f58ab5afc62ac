/*
 * Fetches the data of one playlist by id through the same show method the list request uses, told
 * apart by the "paid" parameter, and returns the parsed list.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.api.model.Playlist;

public class AudioPlaylistShowRequest extends BaseAudioRequest implements TextRequest {

    private final String paidId;

    public AudioPlaylistShowRequest(String paidId) {
        this.paidId = paidId;
    }

    @Override
    protected String getMethodName(Context context) {
        return isSecure() ? "audioplaylist.show" : "audioplaylist.show_free";
    }

    @Override
    protected long getCacheDuration() {
        return 604800000L;
    }

    @Override
    protected long getStaleDuration() {
        return 0;
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("paid", paidId);
    }

    @Override
    protected List wrapString(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        JSONArray response = json.getJSONArray("data");
        // Null covers are passed here because this request sends no mhmw sizes.
        return Playlist.fromJsonArray(response, null);
    }
}
