/*
 * Calls users.createMy with no parameters of its own. The result is true only when the reply's
 * create_my field equals 1; a missing field reads as 0 and gives false.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestGet;

@SuppressWarnings("UnusedDeclaration")
public class CreateMyWorldRequest extends MwRequest implements RequestGet {
    public CreateMyWorldRequest() {
    }

    @Override
    protected String getApiMethod(Context context) {
        return "users.createMy";
    }


    protected Boolean parseResponse(String data) throws JSONException {
        JSONObject root = new JSONObject(data);
        return root.optInt("create_my") == 1;
    }

}
