/*
 * Common contract for events: stored text fields, timestamps, id and a JSON form. AbstractEvent
 * implements everything except toJSON, which each concrete class supplies.
 */
package ru.pelraro.android.mytracker.models.events;

import java.util.List;

import org.json.JSONObject;

public interface Event {
	String getName();

	String getValue();

	String getOldValue();

	String getParams();

	List<Long> getTimestamps();

	long getTimestamp();

	long getTimestampsSkipped();

	long getTimestampStart();

	void setTimestampStart (final long timestampStart);

	void setTimestampEnd (final long timestampEnd);

	JSONObject toJSON ();

	long getId();

	void setId(long id);

	String getType ();
}
