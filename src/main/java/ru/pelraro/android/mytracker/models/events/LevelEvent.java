/*
 * Level event that merges its level number into its params JSON as the string under "level". Its
 * toJSON writes the type, all timestamps, and params when they are non-empty.
 */
package ru.pelraro.android.mytracker.models.events;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytracker.Tracer;

public class LevelEvent extends AbstractEvent {

	/**
	 * With level 3 and params {"score":"5"}, params become an object holding both "score":"5" and
	 * "level":"3". A level key already in params is overwritten.
	 */
	public LevelEvent (int level, final String params) {
    super("level_achieved");
    // -1 means no level was given
    if (level != -1) {
      try {
        final JSONObject json;
        if (TextUtils.isEmpty(params)) {
          json = new JSONObject();
        } else {
          json = new JSONObject(params);
        }
        json.put("level", String.valueOf(level));

        setParams(json.toString());

      } catch (final JSONException e) {
        Tracer.d(e.getMessage());
      }
		} else if (params != null) {
      setParams(params);
    }
  }

	public LevelEvent (final String params, final List<Long> timestamps, final long timestampsSkipped) {
    super("level_achieved", timestamps);
    setTimestampsSkipped(timestampsSkipped);

    if (params != null) {
      setParams(params);
    }
  }
  
  @Override
	public JSONObject toJSON () {
    final JSONObject json = new JSONObject();
    try {
      json.put("type", getType());
      json.put("timestamps", new JSONArray(getTimestamps()));

      final String params = getParams();
      if (!TextUtils.isEmpty(params)) {
        json.put("params", new JSONObject(params));
      }
    } catch (final JSONException e) {
			// On a parse error the type and timestamps already put are still returned.
			Tracer.d(e.getMessage());
		}
		return json;
  }
}
