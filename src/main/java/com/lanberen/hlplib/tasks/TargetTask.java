package com.lanberen.hlplib.tasks;

import com.lanberen.hlplib.task.AsyncWorker;
import com.lanberen.hlplib.task.Priority;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Background work bound to a target object (e.g. an image view): at most one task runs per target,
 * a new one replaces the old, and results or progress of a replaced task never reach the target.
 * A result already in the memory cache is delivered at once, without a background run.
 */
public abstract class TargetTask<T> {

    /**
     * The task currently bound to each target; weak keys, so a collected target frees its entry.
     */
    private static final Map<Object, TargetTask> running = new WeakHashMap<Object, TargetTask>();

    private String key;
    private Worker worker;

    /**
     * The key of the result, e.g. for the memory cache: the items joined with '_'.
     */
    protected void setKey(Object... items) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append('_');
            }
            sb.append(item);
        }
        key = sb.toString();
    }

    protected String getKey() {
        return key;
    }

    protected Priority getPriority() {
        return Priority.MEDIUM;
    }

    /**
     * A result from the memory cache, or null.
     */
    protected Object getCachedResult() {
        return null;
    }

    /**
     * Runs off the UI thread.
     */
    protected abstract Object doInBackground() throws IOException;

    protected void cacheResult(Object result) {
    }

    protected void onPreExecute(T target) {
    }

    protected void onPostExecute(T target, Object result, boolean fromCache) {
    }

    protected void onProgressUpdate(T target, Object... progress) {
    }

    /**
     * From doInBackground: hands progress to onProgressUpdate on the UI thread.
     */
    public final void publishProgress(Object... values) {
        Worker w = worker;
        if (w != null) {
            w.publish(values);
        }
    }

    public final boolean isCancelled() {
        Worker w = worker;
        return w != null && w.isCancelled();
    }

    /**
     * Binds the task to the target, replacing (and cancelling) the one bound before.
     */
    @SuppressWarnings("unchecked")
    public static void execute(Object target, TargetTask task) {
        cancel(target);
        Object cached = task.getCachedResult();
        if (cached != null) {
            task.onPostExecute(target, cached, true);
            return;
        }
        synchronized (running) {
            running.put(target, task);
        }
        task.onPreExecute(target);
        task.worker = new Worker(task, target);
        task.worker.executeFixed(task.getPriority());
    }

    /**
     * Cancels the task bound to the target, if any.
     */
    public static void cancel(Object target) {
        TargetTask task;
        synchronized (running) {
            task = running.remove(target);
        }
        if (task != null && task.worker != null) {
            task.worker.cancel(true);
        }
    }

    static boolean isBound(Object target, TargetTask task) {
        synchronized (running) {
            return running.get(target) == task;
        }
    }

    static void unbind(Object target, TargetTask task) {
        synchronized (running) {
            if (running.get(target) == task) {
                running.remove(target);
            }
        }
    }

    private static class Worker extends AsyncWorker<Void, Object, Object> {
        private final TargetTask task;
        private final java.lang.ref.WeakReference<Object> targetRef;

        Worker(TargetTask task, Object target) {
            this.task = task;
            this.targetRef = new java.lang.ref.WeakReference<Object>(target);
        }

        void publish(Object... values) {
            publishProgress(values);
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {
                return task.doInBackground();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onProgressUpdate(Object... values) {
            Object target = targetRef.get();
            if (target != null && isBound(target, task)) {
                task.onProgressUpdate(target, values);
            } else {
                cancel(true);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object result) {
            Object target = targetRef.get();
            if (result != null) {
                task.cacheResult(result);
            }
            if (target != null && isBound(target, task)) {
                unbind(target, task);
                task.onPostExecute(target, result, false);
            }
        }
    }
}
