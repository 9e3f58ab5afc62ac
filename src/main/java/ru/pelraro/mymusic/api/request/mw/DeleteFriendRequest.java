/*
 * Removes a friend through friends.delete, sending the uid with subscribe and request both set to
 * 1. The result is true when the reply's is_subcribe is 0. Because optInt defaults to 0, a reply
 * lacking that field also gives true.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestGet;

public class DeleteFriendRequest extends MwRequest implements RequestGet {

    private final String mUid;

    @SuppressWarnings("SameParameterValue")
    public DeleteFriendRequest(String uid) {
        mUid = uid;
    }

    @Override
    protected String getApiMethod(Context context) {
        return "friends.delete";
    }

    @Override
    protected void setUrlParameters(Context context, Map parameters) {
        super.setUrlParameters(context, parameters);
        parameters.put("uid", mUid);
        parameters.put("subscribe", "1");
        parameters.put("request", "1");
    }

    @Override
    protected Boolean parseResponse(String data) throws JSONException {
        final JSONObject root = new JSONObject(data);
        return root.optInt("is_subcribe") == 0;
    }
}
