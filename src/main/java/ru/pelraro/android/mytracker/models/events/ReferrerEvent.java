/*
 * Install-referrer event that keeps the referrer string as its value. Its toJSON writes the type,
 * the first timestamp, and referrer only when it is non-empty. On a JSONException the object built
 * so far is returned.
 */
package ru.pelraro.android.mytracker.models.events;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferrerEvent extends AbstractEvent {

  public ReferrerEvent (String referrer, List<Long> timestamps) {
    super("install_referrer", timestamps);

    if (referrer != null) {
      setValue(referrer);
    }
  }

  @Override
	public JSONObject toJSON () {
		final JSONObject json = new JSONObject();
		try {
			json.put("type", getType());
      
      json.put("timestamp", getTimestamp());

			final String referrer = getValue();
			if (referrer != null && !referrer.equals("")) {
				json.put("referrer", getValue());
			}
		} catch (JSONException e) {
			return json;
		}

		return json;
	}
}
