package com.lanberen.hlplib.task;

import com.lanberen.hlplib.utils.HostedComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the tasks of a screen and their listeners: a listener gets the task's events only while the
 * screen is running; a task that finishes meanwhile keeps its result until the screen runs again.
 */
public class TaskStore extends HostedComponent {

    private final Map<DialogTask, TaskListener> tasks = new HashMap<DialogTask, TaskListener>();

    public <T extends DialogTask> T attach(T task, TaskListener listener) {
        tasks.put(task, new Forwarder(task, listener));
        if (isRunning()) {
            task.start(getContext(), tasks.get(task));
        }
        return task;
    }

    @Override
    public void start() {
        super.start();
        for (Map.Entry<DialogTask, TaskListener> entry : new HashMap<DialogTask, TaskListener>(tasks).entrySet()) {
            entry.getKey().start(getContext(), entry.getValue());
        }
    }

    @Override
    public void stop() {
        for (DialogTask task : new HashMap<DialogTask, TaskListener>(tasks).keySet()) {
            task.start(null, null);
        }
        super.stop();
    }

    /**
     * Passes the events on and forgets the task once it is done.
     */
    private class Forwarder implements TaskListener {
        private final DialogTask task;
        private final TaskListener listener;

        Forwarder(DialogTask task, TaskListener listener) {
            this.task = task;
            this.listener = listener;
        }

        @Override
        public void onComplete(Object result, Exception e) {
            tasks.remove(task);
            if (listener != null) {
                listener.onComplete(result, e);
            }
        }

        @Override
        public void onProgress(Object... data) {
            if (listener != null) {
                listener.onProgress(data);
            }
        }

        @Override
        public void onCancelled(Object result, Exception e) {
            tasks.remove(task);
            if (listener != null) {
                listener.onCancelled(result, e);
            }
        }
    }
}
