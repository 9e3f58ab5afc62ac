/*
 * Fetches the app configuration and parses the JSON reply into a Configuration, picking the secure
 * or free method name from isSecure and keeping the result in the cache for one day.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.api.model.Configuration;

public class AppsConfigRequest extends BaseAudioRequest implements TextRequest {

    @Override
    protected Object wrapString(String s) throws JSONException {
        return parseConfig(s);
    }

    @Override
    protected String getMethodName(Context context) {
        // The "_free" variant is used whenever isSecure returns false.
        return isSecure() ? "apps.config" : "apps.config_free";
    }

    protected Configuration parseConfig(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        return Configuration.parse(obj);
    }

    @Override
    protected void addParams(Context context, Map params) {
        // Adds nothing of its own; every parameter comes from the superclass.
        super.addParams(context, params);
    }

    @Override
    protected long getCacheDuration() {
        return DateUtils.DAY_IN_MILLIS;
    }
}
