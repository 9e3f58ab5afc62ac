package ru.pelraro.mymusic.utils;

import android.content.Context;

/**
 * Keeps the CPU awake while work runs: trigger holds the wake lock, reset lets it go after the
 * given delay (see WakeLockEx).
 */
public class Throttle extends WakeLockEx {

    public Throttle(Context context, String tag) {
        super(context, tag);
    }

    public void trigger() {
        acquire();
    }

    public void reset(long delayMs) {
        release(delayMs);
    }
}
