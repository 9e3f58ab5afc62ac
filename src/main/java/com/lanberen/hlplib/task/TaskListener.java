package com.lanberen.hlplib.task;

/**
 * Receives a task's outcome, progress and cancellation.
 */
public interface TaskListener {
	void onComplete(Object result, Exception e);
	void onProgress(Object... data);
	void onCancelled(Object result, Exception e);
}
