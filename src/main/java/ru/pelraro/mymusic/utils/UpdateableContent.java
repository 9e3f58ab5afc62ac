/*
 * Keeps the time of the last update for each content kind, so callers can tell whether data they
 * loaded at some time is stale.
 */
package ru.pelraro.mymusic.utils;

import android.util.Log;

public enum UpdateableContent {
    // add more here if necessary
    MyMusic;

    private static final String TAG = UpdateableContent.class.getSimpleName();

    private long mLastUpdate;

    /**
     * Set when the enum is initialised, so content loaded before that counts as stale.
     */
    UpdateableContent() {
        mLastUpdate = System.currentTimeMillis();
    }

    public void logUpdate() {
        mLastUpdate = System.currentTimeMillis();
        Log.d(TAG, "Updated " + this + " at " + mLastUpdate);
    }

    public boolean needUpdate(long since) {
        Log.d(TAG, "Checking " + this + " against " + since);
        // A since of 0 or less means never loaded and gives false; e.g. since 1000 against a last
        // update of 2000 gives true.
        return since > 0 && since < mLastUpdate;
    }

    public static boolean needUpdate(long since, UpdateableContent ... contents) {
        for (UpdateableContent content : contents) {
            if (content.needUpdate(since)) {
                return true;
            }
        }
        return false;
    }
}
