/*
 * Builds Event objects, either fresh for a newly recorded action or rebuilt from a stored row,
 * where the row's type string picks the concrete class. Extra data for fresh events arrives as a
 * map and is turned into JSON object text by paramsToJSONString before the event is made. Install,
 * referrer and update events get a new one-element list holding the given timestamp. Fresh custom,
 * standard, session and level events pass no list, so AbstractEvent stamps them with the current
 * second. Rebuilt events take the stored columns their type needs, plus the row id.
 */
package ru.pelraro.android.mytracker.factories;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.mytracker.Tracer;
import ru.pelraro.android.mytracker.models.events.CustomEvent;
import ru.pelraro.android.mytracker.models.events.Event;
import ru.pelraro.android.mytracker.models.events.InstallEvent;
import ru.pelraro.android.mytracker.models.events.LevelEvent;
import ru.pelraro.android.mytracker.models.events.PurchaseEvent;
import ru.pelraro.android.mytracker.models.events.ReferrerEvent;
import ru.pelraro.android.mytracker.models.events.SessionEvent;
import ru.pelraro.android.mytracker.models.events.StandardEvent;
import ru.pelraro.android.mytracker.models.events.UpdateEvent;

public class EventsFactory {
	
  /**
   * The constructor is private, so the class is used only through its static methods.
   */
  private EventsFactory () { }

  public static Event getCustomEvent (String name) {
    return new CustomEvent(name);
  }

	/**
	 * A null or empty map gives params "", which CustomEvent stores as is, so its toJSON leaves
	 * out the params key.
	 */
	public static Event getCustomEvent (String name, Map<String, String> params) {
    return new CustomEvent(name, paramsToJSONString(params));
  }

	public static Event getStandardEvent (String type) {
    // Passing a null map makes params "", the same as calling with an empty map.
    return getStandardEvent(type, null);
  }

	public static Event getStandardEvent (String type, Map<String, String> params) {
    return new StandardEvent(type, paramsToJSONString(params));
  }

	public static SessionEvent getSessionEvent () {
    return new SessionEvent();
  }

  /**
   * The single timestamp goes into a new mutable list, and firstInstallTime is kept as the event's
   * value text.
   */
  public static Event getInstallEvent (long firstInstallTime, long timestamp) {
    final List<Long> timestamps = new ArrayList<Long>();
    timestamps.add(timestamp);
    final InstallEvent installEvent = new InstallEvent(
      firstInstallTime, 
      timestamps
    );
    return installEvent;
  }

  public static Event getReferrerEvent (String referrer, long timestamp) {
    final List<Long> timestamps = new ArrayList<Long>();
    timestamps.add(timestamp);
    final ReferrerEvent referrerEvent = new ReferrerEvent(referrer, timestamps);
    return referrerEvent;
  }

  public static Event getUpdateEvent (String build, String version, long timestamp) {
    final List<Long> timestamps = new ArrayList<Long>();
    timestamps.add(timestamp);
    final UpdateEvent updateEvent = new UpdateEvent(build, version, timestamps);
    return updateEvent;
  }
  
  public static Event getPurchaseEvent (JSONObject intentData, JSONObject purchaseData, String googlePlayResponse, Map<String, String> params) {
    return new PurchaseEvent(intentData, purchaseData, googlePlayResponse, paramsToJSONString(params));
  }

  public static Event getLevelEvent (int level, Map<String, String> params) {
    return new LevelEvent(level, paramsToJSONString(params));
  }

	/**
	 * Which columns matter depends on type. Install parses value as a long, update takes value as
	 * build and name as version, and session uses only timestampStart and timestampsSkipped. Any
	 * type not listed becomes a custom event named by name. A null type throws
	 * NullPointerException, and a non-numeric install value throws NumberFormatException.
	 */
	public static Event getEventFromDBEntry (long id, String type, String name, String value, String oldValue,
																					 String params, long timestampStart, List<Long> timestamps, long timestampsSkipped) {
		Event event;

		if (type.equals("install")) {
			event = new InstallEvent(Long.valueOf(value), timestamps);
		} else if (type.equals("install_referrer")) {
			event = new ReferrerEvent(value, timestamps);
		} else if (type.equals("update")) {
      event = new UpdateEvent(value, name, timestamps);
    } else if (type.equals("invite") ||
							 type.equals("login") ||
							 type.equals("registration") ||
							 type.equals("launch")) {
			// These four types share StandardEvent, which keeps the row's type string as its own
			// type.
			event = new StandardEvent(type, params, timestamps, timestampsSkipped);
		} else if (type.equals("session")) {
			// A rebuilt session gets a timestamps list holding the current second, and its pair
			// list starts empty.
			event = new SessionEvent(timestampStart, timestampsSkipped);
		} else if (type.equals("level_achieved")) {
			event = new LevelEvent(params, timestamps, timestampsSkipped);
		} else if (type.equals("purchase")) {
			event = new PurchaseEvent(params, timestamps);
		} else {
			event = new CustomEvent(name, params, timestamps, timestampsSkipped);
		}

		// The id is set after construction, replacing the -1 that every AbstractEvent starts with.
		event.setId(id);

		return event;
	}
  
	private static String paramsToJSONString (Map<String, String> params) {
		if (params != null && !params.isEmpty()) {
			try {
				final JSONObject json = new JSONObject();
				// Copying into a TreeMap makes the entries go into the JSON object in key order,
				// e.g. b before c.
				final Set<Map.Entry<String, String>> sortedMapSet = new TreeMap<String, String>(params).entrySet();
				for (Map.Entry<String, String> entry : sortedMapSet) {
					// A null value leaves that key out, since JSONObject.put with null removes the
					// mapping.
					json.put((String)entry.getKey(), entry.getValue());
				}
				return json.toString();
			} catch (JSONException e) {
				// On failure the error text goes to Tracer.d and the method falls through to
				// return "", so the event is made without params.
				Tracer.d(e.toString());
			}
		}

		return "";
	}
}
