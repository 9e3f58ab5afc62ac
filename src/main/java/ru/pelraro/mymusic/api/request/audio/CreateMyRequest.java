/*
 * Calls users.createMy and turns the reply into a Boolean read from its create_my field.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.TextRequest;

public class CreateMyRequest extends BaseAudioRequest implements TextRequest {

    @Override
    protected Object wrapString(String s) throws JSONException {
        return parseCreated(s);
    }

    @Override
    protected String getMethodName(Context context) {
        return "users.createMy";
    }

    protected Boolean parseCreated(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        // True only for the value 1; a missing field reads as 0 through optInt and gives false.
        return obj.optInt("create_my") == 1;
    }
}
