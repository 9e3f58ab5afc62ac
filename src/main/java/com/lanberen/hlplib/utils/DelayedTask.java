package com.lanberen.hlplib.utils;

import android.os.Handler;

/**
 * A task that can be scheduled to execute in handler thread after a period of time.
 * A task may be rescheduled as many times as needed before it's next execution time has been reached.
 */
public class DelayedTask {

    private final Runnable task;
    private final Handler handler;

    /**
     * Creates a new scheduled task
     *
     * @param task the code that is kept inside.
     */
    public DelayedTask(Runnable task) {
        this.task = task;
        // The Handler binds to the constructing thread's Looper, which must exist; the task always
        // runs on that thread.
        handler = new Handler();
    }

    /**
     * Creates a new scheduled task that would be executed after the given <code>interval</code>
     *
     * @param task     the code that is kept inside.
     * @param interval the interval (in milliseconds) until giving task is invoked.
     * @return a new instance of scheduled task.
     */
    public static DelayedTask schedule(Runnable task, long interval) {
        DelayedTask delayedTask = new DelayedTask(task);
        delayedTask.postWithDelay(interval);
        return delayedTask;
    }

    /**
     * Schedules this task for later execution in {@link android.os.Handler}
     * If this task has already been scheduled, then calling this method would reset timer
     *
     * @param interval the delay in milliseconds before this task runs
     */
    public void postWithDelay(long interval) {
        // Removing first guarantees at most one pending run.
        cancel();
        // A zero or negative delay still posts, so the task never runs inline here.
        if (interval > 0) {
            handler.postDelayed(task, interval);
        } else {
            handler.post(task);
        }
    }

    /**
     * Prevents this task from being executed. Does not do anything if it hasn't been scheduled.
     */
    public void cancel() {
        handler.removeCallbacks(task);
    }

    /**
     * Instantly runs the task on the calling thread.
     */
    public void runNow() {
        // A pending run is not cancelled, so the task may run again later.
        task.run();
    }
}
