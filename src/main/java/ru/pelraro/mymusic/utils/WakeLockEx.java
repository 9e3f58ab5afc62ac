/*
 * Wraps a partial wake lock whose release can be deferred: release with a positive delay schedules
 * a ReleaseRunnable, and acquire while the lock is still held cancels that pending release so the
 * lock stays held.
 */
package ru.pelraro.mymusic.utils;

import android.content.Context;
import android.os.PowerManager;

import com.lanberen.hlplib.utils.Delay;
import com.lanberen.hlplib.utils.Utils;

public class WakeLockEx {
    private final PowerManager.WakeLock mWakeLock;
    Delay mDelay;

    public WakeLockEx(Context context, String tag) {
        mWakeLock = Utils.getPowerManager(context).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
    }

    public void acquire() {
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        else if (mDelay != null) {
            mDelay.cancel();
            mDelay = null;
        }
    }

    public void release(long delay) {
        if (mWakeLock.isHeld()) {
            if (delay <= 0) {
                mWakeLock.release();
                if (mDelay != null) {
                    mDelay.cancel();
                    mDelay = null;
                }
            }
            else if (mDelay == null) {
                mDelay = Delay.newDelay(new ReleaseRunnable(this), delay);
            }
        }
    }

    static class ReleaseRunnable implements Runnable {
        final WakeLockEx owner;

        ReleaseRunnable(WakeLockEx _owner) {
            owner = _owner;
        }

        @Override
        public void run() {
            // Cleared first so release(0) does not cancel the delay that is currently running.
            owner.mDelay = null;
            owner.release(0);
        }
    }

}
