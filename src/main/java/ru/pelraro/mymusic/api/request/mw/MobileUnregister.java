/*
 * Builds the GET call that unregisters a token through the "mobile.unregister" API method, sending
 * the client version, a fixed os value and the token given at construction, and ignores the
 * response body.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.Map;

import ru.pelraro.mymusic.api.RequestGet;
import ru.pelraro.mymusic.utils.Constants;

public class MobileUnregister extends MwRequest implements RequestGet {

    private final String mToken;

    public MobileUnregister(String token) {
        mToken = token;
    }

    @Override
    protected String getApiMethod(Context context) {
        return "mobile.unregister";
    }

    @Override
    protected void setUrlParameters(Context context, Map parameters) {
        super.setUrlParameters(context, parameters);
        parameters.put("version", Constants.getXClientVersion());
        parameters.put("os", "3");
        parameters.put("token", mToken);
    }

    @Override
    protected Void parseResponse(String response) {
        // The result is always null, so a caller learns of success only from checkResponse in
        // MwRequest not throwing.
        return null;
    }

}
