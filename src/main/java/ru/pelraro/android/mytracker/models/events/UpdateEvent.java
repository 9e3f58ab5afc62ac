/*
 * Update event that stores the app build in value and the version in name. Its toJSON writes the
 * type and the first timestamp. It adds appbuild and appver only when each is non-empty, and
 * TextUtils.isEmpty treats null and "" alike.
 */
package ru.pelraro.android.mytracker.models.events;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEvent extends AbstractEvent {

  public UpdateEvent (String build, String version, List<Long> timestamps) {
    super("update", timestamps);

    if (build != null) {
      setValue(build);
    }
    
    if (version != null) {
      // The version goes into the name field, which is where getEventFromDBEntry reads it back
      // from.
      setName(version);
    }
  }

  @Override
	public JSONObject toJSON () {
		final JSONObject json = new JSONObject();
		try {
			json.put("type", getType());
      
      json.put("timestamp", getTimestamp());
      
      final String build = getValue();
      if (!TextUtils.isEmpty(build)) {
        json.put("appbuild", build);
      }
      
      final String version = getName();
      if (!TextUtils.isEmpty(version)) {
        json.put("appver", version);
      }
    } catch (JSONException e) {
			return json;
		}

		return json;
	}
}
