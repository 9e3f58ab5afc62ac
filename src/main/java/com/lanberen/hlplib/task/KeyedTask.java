package com.lanberen.hlplib.task;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Work bound to a target and identified by a key: binding a task to a target replaces the one bound
 * before unless it has the same key and is still running; a cached result is delivered at once.
 */
public abstract class KeyedTask<TResult, TProgress> {

    /**
     * The entry of each target; weak keys, so a collected target frees it.
     */
    static final Map taskMap = new WeakHashMap();

    private KeyedTaskWorker worker;

    protected abstract String getKey();

    protected abstract void onStart(Object target);

    protected abstract void onFinished(Object target, Object result, boolean cached);

    protected abstract void onProgress(Object data);

    protected abstract TResult getCached();

    /**
     * Runs off the UI thread.
     */
    protected abstract TResult compute() throws IOException;

    protected abstract void onProgressUpdate(Object target, Object... data);

    /**
     * The result is no longer needed by the worker (it is handed on or dropped).
     */
    protected abstract void onRelease(TResult data);

    /**
     * From compute: hands progress to onProgressUpdate on the UI thread.
     */
    protected final void publishProgress(Object... values) {
        KeyedTaskWorker w = worker;
        if (w != null) {
            w.publish(values);
        }
    }

    protected final boolean isCancelled() {
        KeyedTaskWorker w = worker;
        return w != null && w.isCancelled();
    }

    @SuppressWarnings("unchecked")
    public static void execute(Object target, KeyedTask task) {
        TaskEntry entry = (TaskEntry) taskMap.get(target);
        String key = task.getKey();
        if (entry != null && entry.task != null) {
            if (key != null && key.equals(entry.key)) {
                return;
            }
            if (entry.task.worker != null) {
                entry.task.worker.cancel(true);
            }
        }
        Object cached = task.getCached();
        if (cached != null) {
            taskMap.put(target, new TaskEntry(key));
            task.onFinished(target, cached, true);
            return;
        }
        taskMap.put(target, new TaskEntry(key, task));
        task.onStart(target);
        task.worker = new KeyedTaskWorker(task, target);
        task.worker.executeFixed();
    }
}
