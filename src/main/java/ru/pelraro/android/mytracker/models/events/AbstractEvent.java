/*
 * Holds the state every event shares and keeps its string fields non-null: each one starts as "",
 * and each setter turns null into "". The id starts at -1 until setId is called. Subclasses decide
 * what name, value and params mean, and they write them out in their own toJSON.
 */
package ru.pelraro.android.mytracker.models.events;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEvent implements Event {
	private long id;
	private String type;
	private String name;
	private String value;
	private String oldValue;
	private String params;
	private List<Long> timestamps;
	private long timestampsSkipped;
	private long timestampStart;
	private long timestampEnd;

	public AbstractEvent (String type) {
		this(type, null);
	}

	/**
	 * A null list is replaced by a new one holding the current time in whole seconds, e.g.
	 * 1700000000123 ms becomes 1700000000. A list that is given is kept as passed, not copied.
	 */
	public AbstractEvent (String type, List<Long> timestamps) {
		this.id = -1;

		this.name = "";
		this.value = "";
		this.oldValue = "";
		this.params = "";

		this.timestampsSkipped = 0;
		this.timestampStart = 0;
		this.timestampEnd = 0;

		this.type = type;

    if (timestamps == null) {
      timestamps = new ArrayList<Long>();
      timestamps.add(System.currentTimeMillis() / 1000);
    }
		this.timestamps = timestamps;
	}
  
  @Override
  public String getType () {
    return type;
  }

	public String getName () {
		return name;
	}

	protected void setName (final String name) {
		if (name == null) {
			this.name = "";
		} else {
			this.name = name;
		}
	}

	public String getValue () {
		return value;
	}

	protected void setValue (final String value) {
		if (value == null) {
			this.value = "";
		} else {
			this.value = value;
		}
	}

	public String getOldValue () {
		return oldValue;
	}

	protected void setOldValue (final String oldValue) {
		if (oldValue == null) {
			this.oldValue = "";
		} else {
			this.oldValue = oldValue;
		}
	}

	public String getParams () {
		return params;
	}

	protected void setParams (final String params) {
		if (params == null) {
			this.params = "";
		} else {
			this.params = params;
		}
	}

	public List<Long> getTimestamps () {
		return timestamps;
	}

  /**
   * Returns the first element, not the latest, or 0 when the list is null or empty.
   */
  public long getTimestamp () {
    return timestamps != null && timestamps.size() > 0 ? (long) timestamps.get(0) : 0;
  }

	public long getTimestampsSkipped () {
		return timestampsSkipped;
	}

	/**
	 * Name, value, old value, params and the skipped count can only be set by subclasses, while
	 * start, end and id have public setters.
	 */
	protected void setTimestampsSkipped (final long timestampsSkipped) {
		this.timestampsSkipped = timestampsSkipped;
	}

	public long getTimestampStart () {
		return timestampStart;
	}

	public void setTimestampStart (final long timestampStart) {
		this.timestampStart = timestampStart;
	}

	public long getTimestampEnd () {
		return timestampEnd;
	}

	public void setTimestampEnd (final long timestampEnd) {
		this.timestampEnd = timestampEnd;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
