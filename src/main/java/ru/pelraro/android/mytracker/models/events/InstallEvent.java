/*
 * Install event whose value holds the first-install time as decimal text. Its toJSON writes the
 * type and only the first timestamp. It adds first_install_time, parsed back into a number, when
 * the value is non-empty.
 */
package ru.pelraro.android.mytracker.models.events;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallEvent extends AbstractEvent {
  public InstallEvent (long firstInstallTime, List<Long> timestamps) {
    super("install", timestamps);
    setValue(Long.toString(firstInstallTime));
  }

  @Override
  public JSONObject toJSON () {
    final JSONObject json = new JSONObject();

    try {
      json.put("type", getType());
      json.put("timestamp", getTimestamp());

      final String timestamp = getValue();
      if (timestamp != null && !timestamp.equals("")) {
        // The value comes from Long.toString in the constructor, so it parses back to the same
        // number.
        json.put("first_install_time", Long.valueOf(getValue()));
      }
    } catch (JSONException e) {
      return json;
    }

    return json;
  }
}
