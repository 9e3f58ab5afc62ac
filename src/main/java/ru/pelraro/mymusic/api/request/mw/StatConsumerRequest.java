/*
 * Sends a statistics event named by an action string to the stat consumer method, using the free
 * variant when logged out, and discards the reply. Subclasses add event-specific parameters in
 * setUrlParameters and call super so that action is set.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.Map;

import ru.pelraro.mymusic.api.RequestGet;
import ru.pelraro.mymusic.base.Preferences;

public class StatConsumerRequest extends MwRequest implements RequestGet {
    private final String mAction;

    public StatConsumerRequest(String action) {
        mAction = action;
    }

    @Override
    protected String getApiMethod(Context context) {
        return Preferences.isAuthorized() ? "stat.consumer" : "stat.consumer_free";
    }

    @Override
    protected void setUrlParameters(Context context, Map urlParameters) {
        super.setUrlParameters(context, urlParameters);
        urlParameters.put("action", mAction);
    }

    @Override
    protected Void parseResponse(final String response) {
        return null;
    }
}
