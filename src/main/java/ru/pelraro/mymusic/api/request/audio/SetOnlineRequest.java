/*
 * Marks the user as online through users.setOnline with mobile=1; the reply body is ignored and
 * the parsed result is always null.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.Map;

import ru.pelraro.mymusic.api.TextRequest;

public class SetOnlineRequest extends BaseAudioRequest implements TextRequest {

    @Override
    protected Object wrapString(String s) {
        return parseVoid(s);
    }

    @Override
    protected String getMethodName(Context context) {
        return "users.setOnline";
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("mobile", "1");
    }

    protected Void parseVoid(String data) {
        // The Void result is null for any body, so no parsing error can arise here.
        return null;
    }
}
