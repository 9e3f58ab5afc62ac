/*
 * Registers a push token through mobile.register, sending the version, os code 3, the token and
 * the push flags stored in preferences. Unlike the install call, the flags come from stored
 * settings and may be widened before sending. The reply is ignored.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.Map;

import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.Constants;

public class MobileRegisterRequest extends BaseAudioRequest implements TextRequest {
    private final String token;

    @Override
    protected Object wrapString(String body) {
        return parseResponse(body);
    }

    public MobileRegisterRequest(String token) {
        this.token = token;
    }

    @Override
    protected String getMethodName(Context context) {
        return "mobile.register";
    }

    protected Void parseResponse(String body){
        return null;
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        int flags = AppPreferences.getPushFlags();
        // flag 4 also switches on the flags 0x38
        if ((flags & 4) == 4) {
            flags = flags | 0x38;
        }

        params.put("version", Constants.getVersion());
        params.put("os", "3");
        params.put("flags", Integer.toString(flags));
        params.put("token", token);
        AppLog.debug("GCM", "Sending PUSH settings: 0b" + Integer.toBinaryString(flags));
    }
}
