/*
 * Fetches the app configuration from the API, picking the method name by authorization state,
 * parsing the JSON body into a Configuration and allowing the result to be cached for a day.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestGet;
import ru.pelraro.mymusic.api.model.Configuration;

public class AppsConfigRequest extends MwRequest implements RequestGet {
    @Override
    protected String getApiMethod(Context context) {
        return isAuthorized() ? "apps.config" : "apps.config_free";
    }

    @Override
    protected Configuration parseResponse(String response) throws JSONException {
        // A body that is not a JSON object makes the JSONObject constructor throw JSONException.
        return Configuration.parse(new JSONObject(response));
    }

    @Override
    protected void setUrlParameters(Context context, Map map) {
        super.setUrlParameters(context, map);
    }

    @Override
    protected long getCacheTtl() {
        // The value is 86,400,000 milliseconds.
        return DateUtils.DAY_IN_MILLIS;
    }
}
