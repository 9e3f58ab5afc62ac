/*
 * Records for each constant the last time touch was called and answers whether a given time is
 * older than that. lastUpdated starts when the enum is initialised, a time of 0 or less never
 * counts as stale, and isAnyStale stops at the first stale timer.
 */
package ru.pelraro.mymusic.utils;

import android.util.Log;

public enum UpdateTimer {

    MyMusic;

    private static final String TAG = UpdateTimer.class.getSimpleName();
    private long lastUpdated = System.currentTimeMillis();

    public static boolean isAnyStale(long since, UpdateTimer... timers) {
        for (UpdateTimer timer : timers) {
            if (timer.isStaleSince(since)) {
                return true;
            }
        }
        return false;
    }

    public void touch() {
        lastUpdated = System.currentTimeMillis();
        Log.d(TAG, "Updated " + this + " at " + lastUpdated);
    }

    public boolean isStaleSince(long time) {
        Log.d(TAG, "Checking " + this + " against " + time);
        return time > 0 && time < lastUpdated;
    }

}
