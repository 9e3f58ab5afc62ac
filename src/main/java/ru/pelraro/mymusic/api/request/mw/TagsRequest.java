package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.text.format.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.RequestGet;
import ru.pelraro.mymusic.api.model.Tag;

/**
 * The genre tags of the catalogue; kept for a week and shown from the cache at once.
 */
public class TagsRequest extends MwRequest implements RequestGet {

    @Override
    protected String getApiMethod(Context context) {
        return "audioplaylist.tags";
    }

    @Override
    protected ArrayList parseResponse(String response) throws JSONException {
        return Tag.parseTags(new JSONArray(response));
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
