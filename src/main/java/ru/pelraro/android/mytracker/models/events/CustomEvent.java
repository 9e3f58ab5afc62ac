/*
 * Event with a caller-chosen name and optional JSON params, always of type "custom". Its toJSON
 * writes the name and the full timestamp list. It also writes timestamps_skipped when that count
 * is positive and params when they are non-empty.
 */
package ru.pelraro.android.mytracker.models.events;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent extends AbstractEvent {
	public CustomEvent (String name) {
		this(name, null, null, 0);
	}

	public CustomEvent (String name, String params) {
		this(name, params, null, 0);
	}

	public CustomEvent (String name, String params, List<Long> timestamps, long timestampsSkipped) {
		super("custom", timestamps);

		setTimestampsSkipped(timestampsSkipped);

		// A null name leaves the "" default in place.
		if (name != null) {
			setName(name);
		}

		if (params != null) {
			setParams(params);
		}
	}

	@Override
	public JSONObject toJSON () {
		final JSONObject json = new JSONObject();
		try {
			json.put("name", getName());
      json.put("timestamps", new JSONArray(getTimestamps()));

			final long timestampsSkipped = getTimestampsSkipped();
			if (timestampsSkipped > 0) {
				json.put("timestamps_skipped", timestampsSkipped);
			}

			final String params = getParams();
			if (params != null && !params.equals("")) {
				// params must be JSON object text. If it fails to parse, the catch returns the
				// object built so far, holding the name, timestamps and any skipped count.
				json.put("params", new JSONObject(params));
			}
		} catch (JSONException e) {
			return json;
		}

		return json;
	}
}
