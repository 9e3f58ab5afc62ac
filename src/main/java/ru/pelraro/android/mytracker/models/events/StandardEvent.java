/*
 * Event whose type is supplied by the caller, such as "login", with optional params. Its toJSON
 * writes the type, all timestamps, timestamps_skipped when positive, and params when non-empty.
 */
package ru.pelraro.android.mytracker.models.events;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandardEvent extends AbstractEvent {
	public StandardEvent (String type) {
		this(type, null, null, 0);
	}

	public StandardEvent (String type, String params) {
		this(type, params, null, 0);
	}

	/**
	 * Unlike CustomEvent, the name stays "", and the caller's type string takes the place of a
	 * fixed one.
	 */
	public StandardEvent (String type, String params, List<Long> timestamps, long timestampsSkipped) {
		super(type, timestamps);

		setTimestampsSkipped(timestampsSkipped);

		if (params != null) {
			setParams(params);
		}
	}

	@Override
	public JSONObject toJSON () {
		JSONObject json = new JSONObject();
		try {
			json.put("type", getType());
      json.put("timestamps", new JSONArray(getTimestamps()));

			final long timestampsSkipped = getTimestampsSkipped();
			if (timestampsSkipped > 0) {
				json.put("timestamps_skipped", timestampsSkipped);
			}

			final String params = getParams();
			if (params != null && !params.equals("")) {
				// If params is not JSON object text, the catch returns the type, timestamps and
				// any skipped count already put.
				json.put("params", new JSONObject(params));
			}
		} catch (JSONException e) {
			return json;
		}

		return json;
	}

}
