package com.lanberen.hlplib.task;

/**
 * Told when a TaskHost attaches its task and when it detaches it.
 */
public interface TaskStateListener {
	void onStarted();
	void onStopped();
}
