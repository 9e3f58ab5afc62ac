/*
 * Sends a friends.add call for one user id with subscribe set to 1 and turns the JSON reply into a
 * Result constant. Each Result carries a string resource for the toast to show and a success flag,
 * so a caller can report the outcome without reading the raw reply. parseResponse only ever yields
 * ADDED, BANNED, RATELIMITED or UNKNOWN; the other constants are never produced here.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.RequestGet;

public class AddFriendRequest extends MwRequest implements RequestGet {

	/**
	 * Outcome of an add-friend attempt. Five constants report success (ALREADY_FRIENDS, DELAYED,
	 * ALREADY_REQUEST_SENT, REQUEST_SENT, ADDED), so an existing friendship or an earlier request
	 * counts as done.
	 */
	public enum Result {
		BLACKLIST {
			@Override public int getMessageId() { return R.string.friendlist_toast_cant_add_blacklist;}
			@Override public boolean isSuccess() { return false;}
		},
		ALREADY_FRIENDS {
			@Override public int getMessageId() { return R.string.friendlist_toast_already_friends;}
			@Override public boolean isSuccess() { return true;}

		}, 
		BANNED {
			@Override public int getMessageId() { return R.string.friendlist_toast_user_in_black_list;}
			@Override public boolean isSuccess() { return false;}
		}, 
		RATELIMITED {
			@Override public int getMessageId() { return R.string.friendlist_toast_limit_exhausted;}
			@Override public boolean isSuccess() { return false;}
		}, 
		DELAYED {
			@Override public int getMessageId() { return R.string.friendlist_toast_request_sent;}
			@Override public boolean isSuccess() { return true;}
		}, 
		INVALID_EMAILS { 
			@Override public int getMessageId() { return R.string.invite_did_not_send_invite_emails;}
			@Override public boolean isSuccess() { return false;}
		},
		ALREADY_REQUEST_SENT{
			public int getMessageId() { return R.string.friendlist_toast_already_sent;}
			@Override public boolean isSuccess() { return true;}
		}, 
		MY_INVITATION_SENT_EMAILS {
			@Override public int getMessageId() { return R.string.invite_invalid_email;}
			@Override public boolean isSuccess() { return false;}
		}, 
		WORLD_INVITATION_SENT {
			@Override public int getMessageId() { return R.string.friendlist_toast_an_error_occured;}
			@Override public boolean isSuccess() { return false;}
		},
		REQUEST_SENT{
			@Override public int getMessageId() { return R.string.friendlist_toast_request_sent;}
			@Override public boolean isSuccess() { return true;}
		}, 
		ADDED {
			@Override public int getMessageId() { return R.string.friendlist_toast_request_sent;}
			@Override public boolean isSuccess() { return true;}
		},
		UNKNOWN {
			@Override public int getMessageId() { return R.string.friendlist_toast_an_error_occured;}
			@Override public boolean isSuccess() { return false;}
		};
		
		/**
		 * Android string resource id for the message describing this outcome; several constants
		 * share the same resource.
		 */
		public abstract int getMessageId();
		
		public abstract boolean isSuccess();
	}
	
	private final String mUid;

	public AddFriendRequest(String uid) {
		mUid = uid;
	}

	@Override
	protected String getApiMethod(Context context) {
		return "friends.add";
	}
	
	@Override
	protected void setUrlParameters(Context context, Map parameters) {
		super.setUrlParameters(context, parameters);
		parameters.put("uid", mUid);
		parameters.put("subscribe", "1");
	}

	@Override
	protected Result parseResponse(String data) throws JSONException {
		JSONObject root = new JSONObject(data);
		Result result;
		// A flag of 1 wins over any error object in the same reply. optInt gives 0 when the key is
		// missing, so such a reply falls through to the error check.
		if (root.optInt("is_subcribe") == 1) {
			result = Result.ADDED;
		} else {
			JSONObject error = root.optJSONObject("error");
			if (error != null) {
				// Codes 701 and 601 get their own results; every other code, and a missing
				// error_code (read as 0), maps to UNKNOWN.
				switch (error.optInt("error_code")) {
				case 701:
					result = Result.BANNED;
					break;
				case 601:
					result = Result.RATELIMITED;
					break;
				default:
					result = Result.UNKNOWN;
				}
			} else {
				// A reply with neither the flag nor an error object is also UNKNOWN, so the method
				// never returns null.
				result = Result.UNKNOWN;
			}
		}

		return result;
	}

}
