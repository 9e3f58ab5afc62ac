// Stand-in for the Flurry Analytics SDK (com.flurry.android): no Maven package serves the API form the app calls.
// Sends nothing: init starts a local session (and tells the listener), logged events are kept in EVENTS.
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    /** Events logged in a session, in order: the name, followed by " " + params when given. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static String apiKey;
    private static String sessionId = "0";
    private static FlurryAgentListener listener;
    private static byte gender = -1;
    private static int age;
    private static String userId;

    private FlurryAgent() {
    }

    /** Starts the session on the main looper after the caller's work, as the SDK starts it in the background; the listener is told then. */
    public static void init(Context context, final String key) {
        new Handler(Looper.getMainLooper()).post(() -> startSession(key));
    }

    private static void startSession(String key) {
        FlurryAgentListener toTell;
        synchronized (FlurryAgent.class) {
            apiKey = key;
            sessionId = String.valueOf(System.currentTimeMillis());
            toTell = listener;
        }
        Log.i(TAG, "session " + sessionId + " started, key " + apiKey);
        if (toTell != null) {
            toTell.onSessionStarted();
        }
    }

    /** A listener set while a session is active is told at once. */
    public static void setFlurryAgentListener(FlurryAgentListener l) {
        boolean active;
        synchronized (FlurryAgent.class) {
            listener = l;
            active = isSessionActive();
        }
        if (l != null && active) {
            l.onSessionStarted();
        }
    }

    public static synchronized String getSessionId() {
        return sessionId;
    }

    public static synchronized boolean isSessionActive() {
        return apiKey != null;
    }

    public static FlurryEventRecordStatus logEvent(String eventId) {
        return logEvent(eventId, null);
    }

    public static FlurryEventRecordStatus logEvent(String eventId, Map<String, String> parameters) {
        if (!isSessionActive()) {
            Log.w(TAG, "no session, event dropped: " + eventId);
            return FlurryEventRecordStatus.kFlurryEventFailed;
        }
        String event = parameters == null ? eventId : eventId + " " + parameters;
        EVENTS.add(event);
        Log.i(TAG, "logEvent " + event);
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }

    public static synchronized void setGender(byte value) {
        gender = value;
    }

    public static synchronized void setAge(int value) {
        age = value;
    }

    public static synchronized void setUserId(String value) {
        userId = value;
    }
}
