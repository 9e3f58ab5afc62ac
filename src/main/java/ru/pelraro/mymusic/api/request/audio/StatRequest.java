/*
 * Sends a usage statistic named by the action string to stat.consumer, or stat.consumer_free when
 * no user is logged in; the reply is discarded and subclasses add their own parameters after
 * calling this addParams.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.Map;

import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.base.AppPreferences;

public class StatRequest extends BaseAudioRequest implements TextRequest {

    private final String action;

    @Override
    protected Object wrapString(String s) {
        return parseVoid(s);
    }

    public StatRequest(String action) {
        this.action = action;
    }

    @Override
    protected String getMethodName(Context context) {
        return AppPreferences.isLoggedIn() ? "stat.consumer" : "stat.consumer_free";
    }

    protected Void parseVoid(String data) {
        // Any reply body yields null.
        return null;
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("action", action);
    }
}
