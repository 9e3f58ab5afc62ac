/*
 * Routes log messages either to an installed LogHandler or, when none is set, to Android's Log
 * under a fixed tag. Debug and error output appear only while enabled is true. A null message is
 * replaced with the text "null" before it is passed on.
 */
package ru.pelraro.android.mytracker;

import android.util.Log;

public class Tracer {

	private static final String TAG = "[myTracker]";
	static LogHandler logHandler;
	/**
	 * Volatile, so a change made on one thread is seen by log calls on other threads.
	 */
	static volatile boolean enabled = false;

	public static void d(String message) {
		if (enabled) {
			if (logHandler != null) {
				logHandler.d(message != null ? message : "null");
			} else {
				Log.d(TAG, message != null ? message : "null");
			}
		}
	}

	// Logged regardless of the enabled flag
	public static void i(String message) {
		if (logHandler != null) {
			logHandler.i(message != null ? message : "null");
		} else {
			Log.i(TAG, message != null ? message : "null");
		}
	}

	public static void e(String message) {
		if (enabled) {
			if (logHandler != null) {
				logHandler.e(message != null ? message : "null");
			} else {
				Log.e(TAG, message != null ? message : "null");
			}
		}
	}

	public static void e(String message, Throwable throwable) {
		if (enabled) {
			if (logHandler != null) {
				logHandler.e(message != null ? message : "null", throwable);
			} else {
				Log.e(TAG, message != null ? message : "null", throwable);
			}
		}
	}

	private Tracer() {
	}
}
