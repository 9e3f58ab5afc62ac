/*
 * Sends a friends.add call for one user with subscription switched on and turns the JSON reply
 * into a FriendAddResult. The reply is checked first for the subscribe flag, then for an error
 * object whose code picks a specific result, and anything else falls back to UNKNOWN.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.TextRequest;

public class AddFriendRequest extends BaseAudioRequest implements TextRequest {
    private final String userId;

    @Override
    protected Object wrapString(String body) throws JSONException {
        // Hands back the parsed FriendAddResult in place of the raw body.
        return parseAddResult(body);
    }

    public AddFriendRequest(String userId) {
        this.userId = userId;
    }

    @Override
    protected String getMethodName(Context context) {
        return "friends.add";
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("uid", userId);
        params.put("subscribe", "1");
    }

    protected FriendAddResult parseAddResult(String body) throws JSONException {
        final JSONObject object = new JSONObject(body);
        // A flag of 1 wins even if an error object is also present, because it is checked first.
        if (object.optInt("is_subcribe") == 1) {
            return FriendAddResult.ADDED;
        }

        final JSONObject error = object.optJSONObject("error");
        if (error != null) {
            // Error codes other than 601 and 701 fall through to UNKNOWN, as does a missing
            // error_code, which optInt reads as 0.
            switch (error.optInt("error_code")) {
                case 601:
                    return FriendAddResult.RATELIMITED;
                case 701:
                    return FriendAddResult.BANNED;
            }
        }

        return FriendAddResult.UNKNOWN;
    }
}
