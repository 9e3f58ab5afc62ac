/*
 * Session event that collects two-value arrays in sessionTimestamps and writes them as a JSON
 * array of two-element arrays. It also writes timestamps_skipped when positive and params when
 * non-empty. The inherited timestamps list is not written out. The no-argument constructor copies
 * its first entry, the current second, into timestampStart, while the other constructor takes
 * timestampStart from the caller. The pair list starts empty in both and grows only through
 * addSessionTimestamp.
 */
package ru.pelraro.android.mytracker.models.events;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionEvent extends AbstractEvent {

  public SessionEvent () {
    super("session");

    setTimestampStart(getTimestamp());

    sessionTimestamps = new ArrayList<Long[]>();
  }

  public SessionEvent (long timestampStart, long timestampsSkipped) {
    super("session");
    
    setTimestampStart(timestampStart);

    setTimestampsSkipped(timestampsSkipped);

    sessionTimestamps = new ArrayList<Long[]>();
  }

  /**
   * Each array needs at least two elements or toJSON throws ArrayIndexOutOfBoundsException. Any
   * elements past the second are ignored.
   */
  public void addSessionTimestamp (Long[] timestamp) {
    sessionTimestamps.add(timestamp);
  }

  /**
   * Returns the live list, so changes a caller makes show up in later toJSON output.
   */
  public ArrayList<Long[]> getSessionTimestamps () {
    return sessionTimestamps;
  }

  @Override
  public JSONObject toJSON () {
    final JSONObject json = new JSONObject();
    try {
      json.put("type", getType());
      final JSONArray timestampsArray = new JSONArray();
      for (Long[] sessionTimestamp : sessionTimestamps) {
        final JSONArray timestamp = new JSONArray();
        timestamp.put(sessionTimestamp[0]);
        timestamp.put(sessionTimestamp[1]);
        timestampsArray.put(timestamp);
      }
      json.put("timestamps", timestampsArray);

      final long timestampsSkipped = getTimestampsSkipped();
      if (timestampsSkipped > 0) {
        json.put("timestamps_skipped", timestampsSkipped);
      }

      final String params = getParams();
      if (params != null && !params.equals("")) {
        json.put("params", new JSONObject(params));
      }
    } catch (JSONException e) {
      return json;
    }

    return json;
  }

  private final ArrayList<Long[]> sessionTimestamps;
}
