/*
 * Links one or more tracks through the "audio.link" method: the ids given at construction go into
 * a single "mids" parameter, and the reply's "linkAudio" number is returned.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestGet;
import ru.pelraro.mymusic.utils.MwUtils;

public class MusicAddRequest extends MwRequest implements RequestGet {

    private final Iterable mMids;

    public MusicAddRequest(Iterable mids) {
        mMids = mids;
    }

    @Override
    protected String getApiMethod(Context context) {
        return "audio.link";
    }

    @Override
    protected void setUrlParameters(Context context, Map parameters) {
        super.setUrlParameters(context, parameters);
        parameters.put("mids", MwUtils.enumIterable(mMids));
    }

    @Override
    protected Integer parseResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        // optInt yields 0 when "linkAudio" is missing or not numeric; a JSONException comes only
        // from a body that is not a JSON object.
        return json.optInt("linkAudio");
    }

}
