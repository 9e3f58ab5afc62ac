/*
 * Wraps one Runnable and a Handler so it can be scheduled, rescheduled and cancelled; each delay
 * call first cancels any pending post.
 */
package com.lanberen.hlplib.utils;

import android.os.Handler;

public class Delay {
    private final Handler mHandler;
    private final Runnable mRunnable;

    public Delay(Runnable run) {
        this.mRunnable = run;
        // A Handler created with no arguments binds to the Looper of the constructing thread.
        this.mHandler = new Handler();
    }

    public static Delay newDelay(Runnable run, long delay) {
        Delay result = new Delay(run);
        result.delay(delay);
        return result;
    }

    public void delay(long ms) {
        cancel();
        // A delay of zero or less posts the Runnable for the next loop pass instead of delaying
        // it.
        if (ms > 0L) {
            this.mHandler.postDelayed(this.mRunnable, ms);
        } else {
            this.mHandler.post(this.mRunnable);
        }
    }

    public void cancel() {
        this.mHandler.removeCallbacks(this.mRunnable);
    }

    /**
     * Runs the Runnable synchronously and leaves any pending post in place.
     */
    public void run() {
        this.mRunnable.run();
    }
}
