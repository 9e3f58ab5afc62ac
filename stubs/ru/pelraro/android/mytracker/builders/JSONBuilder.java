// Part of the stand-in for the maker's tracking SDK (myTracker): a missing SDK class with only the members the present SDK files call.
package ru.pelraro.android.mytracker.builders;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytracker.Tracer;

/**
 * Builds the JSON object of tracker data: the app id, a "settings" object with the non-default
 * settings, and the custom user parameters under the same keys as their request parameters. The
 * lists are written as JSON arrays.
 */
public class JSONBuilder {

	private final JSONObject json = new JSONObject();
	private final JSONObject settings = new JSONObject();

	public void setAppId(String appId) {
		put(json, "app_id", appId);
	}

	public void putSettingsLaunchTimeoutSec(int timeout) {
		put(settings, "launch_timeout", timeout);
	}

	public void putSettingsTrackLocationDisabled() {
		put(settings, "track_location", false);
	}

	public void putSettingsTrackingLaunchDisabled() {
		put(settings, "track_launch", false);
	}

	public void setMrgsAppId(String value) {
		put(json, "mrgs_app_id", value);
	}

	public void setMrgsUserId(String value) {
		put(json, "mrgs_user_id", value);
	}

	public void setMrgsDeviceId(String value) {
		put(json, "mrgs_device_id", value);
	}

	public void setEmail(String[] values) {
		put(json, "email", toArray(values));
	}

	public void setOkId(String[] values) {
		put(json, "ok_id", toArray(values));
	}

	public void setVKId(String[] values) {
		put(json, "vk_id", toArray(values));
	}

	public void setIcqId(String[] values) {
		put(json, "icq_id", toArray(values));
	}

	public void setCustomUserId(String[] values) {
		put(json, "custom_user_id", toArray(values));
	}

	public void setAge(int age) {
		put(json, "a", age);
	}

	public void setGender(int gender) {
		put(json, "g", gender);
	}

	public void setLang(String lang) {
		put(json, "lang", lang);
	}

	/**
	 * The settings object is added only when a setting was written.
	 */
	public JSONObject build() {
		if (settings.length() > 0) {
			put(json, "settings", settings);
		}
		return json;
	}

	private static JSONArray toArray(String[] values) {
		JSONArray array = new JSONArray();
		for (String value : values) {
			array.put(value);
		}
		return array;
	}

	private static void put(JSONObject object, String key, Object value) {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			Tracer.e("JSONBuilder: " + key, e);
		}
	}
}
