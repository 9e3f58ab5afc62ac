package com.lanberen.hlplib.threading;

import android.os.AsyncTask;

import com.lanberen.hlplib.task.PriorityExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * AsyncTask with two ways to run: executeQuick on the shared parallel pool, for short work that
 * should not wait, and executeSlow on a small pool of its own, so long work (network, disk) queues
 * there instead of blocking the quick tasks.
 */
public abstract class AsyncTaskCompat<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final PriorityExecutor PRIORITY_EXECUTOR = new PriorityExecutor(CPU_COUNT);

    private static final Executor SLOW_EXECUTOR = new ThreadPoolExecutor(CPU_COUNT, CPU_COUNT, 0,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public void executeQuick(Params... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Like executeQuick, but tasks waiting for a thread are taken by priority.
     */
    public void executeQuick(Priority priority, Params... params) {
        executeOnExecutor(PRIORITY_EXECUTOR.getExecutor(
                com.lanberen.hlplib.task.Priority.VALUES[priority.ordinal()]), params);
    }

    public void executeSlow(Params... params) {
        executeOnExecutor(SLOW_EXECUTOR, params);
    }
}
