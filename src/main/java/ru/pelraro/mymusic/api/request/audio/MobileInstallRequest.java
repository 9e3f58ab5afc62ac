/*
 * Registers a push token through mobile.install with the app version, os code 3, the token and a
 * fixed flags value, and ignores the reply.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.Map;

import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.Constants;

public class MobileInstallRequest extends BaseAudioRequest implements TextRequest {
    private final String token;

    @Override
    protected Object wrapString(String body) {
        return parseResponse(body);
    }

    public MobileInstallRequest(String token) {
        this.token = token;
    }

    @Override
    protected String getMethodName(Context context) {
        return "mobile.install";
    }

    protected Void parseResponse(String body){
        return null;
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        // 31 is 0b11111, so the five lowest flag bits are always sent set no matter what is stored
        // in preferences, and the debug log prints 0b11111.
        final int flags = 31;
        params.put("version", Constants.getVersion());
        params.put("os", "3");
        params.put("flags", Integer.toString(flags));
        params.put("token", token);
        AppLog.debug("GCM", "Sending PUSH settings: 0b" + Integer.toBinaryString(flags));
    }
}
