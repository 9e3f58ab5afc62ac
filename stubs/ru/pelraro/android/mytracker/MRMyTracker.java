// Stand-in for the maker's tracking SDK (myTracker), which is not in the tree: sends nothing.
package ru.pelraro.android.mytracker;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.android.mytracker.builders.JSONBuilder;

/**
 * Stand-in for the myTracker SDK entry point (its sending parts are not in the tree): sends
 * nothing. Each call is recorded in CALLS and logged through Tracer, so a run can see what the app
 * tracked; initTracker records the tracker data as the JSON it would send.
 */
public final class MRMyTracker {

	/**
	 * The calls made, in order, e.g. "createTracker <id>", "onStartActivity <class name>".
	 */
	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	private static volatile MRMyTrackerParams trackerParams;

	public static void setDebugMode(boolean debugMode) {
		Tracer.enabled = debugMode;
		record("setDebugMode " + debugMode);
	}

	/**
	 * Makes the params for the id; they are set up through getTrackerParams before initTracker.
	 */
	public static void createTracker(String id, Context context) {
		trackerParams = new MRMyTrackerParams(id);
		record("createTracker " + id);
	}

	public static MRMyTrackerParams getTrackerParams() {
		return trackerParams;
	}

	public static void initTracker() {
		JSONBuilder builder = new JSONBuilder();
		trackerParams.internalParams.putDataToBuilder(builder);
		record("initTracker " + builder.build());
	}

	public static void onStartActivity(Activity activity) {
		record("onStartActivity " + activity.getClass().getName());
	}

	public static void onStopActivity(Activity activity) {
		record("onStopActivity " + activity.getClass().getName());
	}

	private static void record(String call) {
		CALLS.add(call);
		Tracer.d(call);
	}

	private MRMyTracker() {
	}
}
