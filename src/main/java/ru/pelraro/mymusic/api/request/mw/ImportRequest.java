/*
 * Starts importing a user's music from an external service; requests are built through ok() or
 * vk() with the user's id on that service. The reply's import field maps to CREATE or PROCESS. Any
 * other value, a missing field or unparsable JSON gives FAILED, so parseResponse never throws.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestGet;

public class ImportRequest extends MwRequest implements RequestGet {
	private final String mService;
	private final String mUserId;

	/**
	 * The user id comes first and the service name second.
	 */
	protected ImportRequest(String userId, String service) {
		mUserId = userId;
		mService = service;
	}

	@Override
	protected String getApiMethod(Context context) {
		return "audio.import";
	}

	@Override
	protected void setUrlParameters(Context context, Map parameters) {
		super.setUrlParameters(context, parameters);
		parameters.put("resource", mService);
		parameters.put("id", mUserId);
	}

	@Override
	protected Result parseResponse(String data) {
		final Result result;
		try {
			final JSONObject root = new JSONObject(data);
			final String status = root.getString("import");
			switch (status) {
			case "create":
				result = Result.CREATE;
				break;
			case "process":
				result = Result.PROCESS;
				break;
			default:
				result = Result.FAILED;
			}
		} catch (JSONException e) {
			return Result.FAILED;
		}
		return result;
	}

	public static ImportRequest ok(String id) {
		return new ImportRequest(id, "ok");
	}

	public static ImportRequest vk(String id) {
		return new ImportRequest(id, "vk");
	}

	public static enum Result {
		CREATE, PROCESS, FAILED
	}
}
