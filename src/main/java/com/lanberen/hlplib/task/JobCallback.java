package com.lanberen.hlplib.task;

/**
 * Receives a job's outcome: a result, an error, or a cancellation.
 */
public interface JobCallback {
	void onResult(Object result);
	void onError(Exception e);
	void onCancelled(Object result, Exception error);
}
