// Part of the stand-in for the maker's tracking SDK (myTracker): a missing SDK class with only the members the present SDK files call.
package ru.pelraro.android.mytracker;

/**
 * Receives Tracer's messages in place of Logcat when set.
 */
public interface LogHandler {

	void d(String message);

	void i(String message);

	void e(String message);

	void e(String message, Throwable throwable);
}
