/*
 * Loads the list of playlist tags from a top-level JSON array, parsed by Tag.parseTags, with a
 * one-week cache duration and zero stale duration.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.api.model.Tag;

public class TagsRequest extends BaseAudioRequest implements TextRequest {

    @Override
    protected Object wrapString(String s) throws JSONException {
        return parseTags(s);
    }

    @Override
    protected String getMethodName(Context context) {
        return "audioplaylist.tags";
    }

    protected ArrayList parseTags(String data) throws JSONException {
        // The reply must be a JSON array, otherwise JSONException is thrown.
        JSONArray jArray = new JSONArray(data);
        return Tag.parseTags(jArray);
    }

    @Override
    protected long getCacheDuration() {
        return DateUtils.WEEK_IN_MILLIS;
    }

    @Override
    protected long getStaleDuration() {
        return 0L;
    }
}
