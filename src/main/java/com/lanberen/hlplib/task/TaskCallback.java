package com.lanberen.hlplib.task;

/**
 * Listener of a task with a typed result: onComplete passes the result on to onResult; a listener
 * overrides the events it needs.
 */
public class TaskCallback<T> implements TaskListener<T> {

    @Override
    public void onComplete(T result, Exception error) {
        onResult(result, error);
    }

    public void onResult(T result, Exception error) {
    }

    @Override
    public void onCancelled(T result, Exception error) {
    }

    @Override
    public void onProgress(Object... data) {
    }
}
