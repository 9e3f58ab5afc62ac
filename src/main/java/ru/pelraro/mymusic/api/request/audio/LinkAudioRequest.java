/*
 * Calls audio.link with a set of track ids and returns the integer the server puts under
 * linkAudio.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.utils.AppUtils;

public class LinkAudioRequest extends BaseAudioRequest implements TextRequest {
    private final Iterable<String> ids;

    @Override
    protected Object wrapString(String body) throws JSONException {
        return parseResponse(body);
    }

    public LinkAudioRequest(Iterable<String> ids) {
        this.ids = ids;
    }

    @Override
    protected String getMethodName(Context context) {
        return "audio.link";
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        // AppUtils.joinIterable turns the ids into a single mids string, and the separator is
        // decided there.
        params.put("mids", AppUtils.joinIterable(ids));
    }

    protected Integer parseResponse(String body) throws JSONException {
        final JSONObject reader = new JSONObject(body);
        // optInt yields 0 when linkAudio is missing or not numeric, so a 0 result cannot be told
        // apart from an absent value.
        return reader.optInt("linkAudio");
    }
}
