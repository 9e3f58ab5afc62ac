/*
 * Removes a push token by calling mobile.unregister with the app version, os code 3 and the token.
 * Unlike register and install it sends no flags, and the reply is ignored, yielding null.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.Map;

import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.utils.Constants;

public class MobileUnregisterRequest extends BaseAudioRequest implements TextRequest {
    private final String token;

    @Override
    protected Object wrapString(String body) {
        return parseResponse(body);
    }

    public MobileUnregisterRequest(String token) {
        this.token = token;
    }

    @Override
    protected String getMethodName(Context context) {
        return "mobile.unregister";
    }

    protected Void parseResponse(String body){
        return null;
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("version", Constants.getVersion());
        params.put("os", "3");
        params.put("token", token);
    }
}
