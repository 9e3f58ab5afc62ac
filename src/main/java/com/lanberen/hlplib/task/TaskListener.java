package com.lanberen.hlplib.task;

/**
 * Receives a task's completion, progress and cancellation events.
 */
public interface TaskListener<T> {
	void onComplete(T result, Exception e);
	void onProgress(Object... data);
	void onCancelled(T result, Exception e);
}
