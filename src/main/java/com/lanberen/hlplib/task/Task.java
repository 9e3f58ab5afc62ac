package com.lanberen.hlplib.task;

/**
 * A DialogTask that can be started without a priority: it then runs on the fixed pool.
 */
public abstract class Task extends DialogTask {

    public void start(Object... params) {
        executeFixed(params);
    }
}
