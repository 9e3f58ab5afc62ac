/*
 * Sends the friends.delete call for one user id and reports whether the reply shows the user as no
 * longer subscribed. addParams keeps the base parameters and adds the id plus two fixed flags.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.TextRequest;

public class DeleteFriendRequest extends BaseAudioRequest implements TextRequest {
	private final String userId;

	@Override
	protected Object wrapString(String data) throws JSONException {
		return parseResponse(data);
	}

	public DeleteFriendRequest(String userId) {
		this.userId = userId;
	}

	@Override
	protected String getMethodName(Context context) {
		return "friends.delete";
	}

	@Override
	protected void addParams(Context context, Map params) {
		super.addParams(context, params);
		params.put("uid", userId);
		params.put("subscribe", "1");
		params.put("request", "1");
	}

	protected Boolean parseResponse(String resString) throws JSONException {
		JSONObject json = new JSONObject(resString);
		// optInt gives 0 when the key is missing or not a number, so a reply without it yields
		// true.
		return json.optInt("is_subcribe") == 0;
	}
}
