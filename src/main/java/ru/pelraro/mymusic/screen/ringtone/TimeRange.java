/*
 * A mutable start-to-end span compared by value. length is end minus start, and hashCode uses
 * start * 31 + end so equal ranges hash alike.
 */
package ru.pelraro.mymusic.screen.ringtone;

class TimeRange {
	public int start;
	public int end;

	public int length() {
		return end - start;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		TimeRange range = (TimeRange) o;
		return (start == range.start) && (end == range.end);
	}

	@Override
	public int hashCode() {
		return start * 31 + end;
	}
}
