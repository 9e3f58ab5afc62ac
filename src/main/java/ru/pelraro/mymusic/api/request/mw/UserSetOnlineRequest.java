/*
 * Calls users.setOnline with mobile=1 added to the base parameters, using the same method whether
 * or not the user is logged in. The reply is ignored and parseResponse returns null.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.Map;

import ru.pelraro.mymusic.api.RequestGet;

public class UserSetOnlineRequest extends MwRequest implements RequestGet {
    @Override
    protected String getApiMethod(Context context) {
        return "users.setOnline";
    }

    @Override
    protected void setUrlParameters(Context context, Map urlParameters) {
        super.setUrlParameters(context, urlParameters);
        urlParameters.put("mobile", "1");
    }

    @Override
    protected Void parseResponse(final String response) {
        return null;
    }
}
