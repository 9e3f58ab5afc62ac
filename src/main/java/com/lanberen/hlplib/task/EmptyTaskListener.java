package com.lanberen.hlplib.task;

/**
 * TaskListener whose three callbacks do nothing, for callers needing no events.
 */
public class EmptyTaskListener implements TaskListener {
	public EmptyTaskListener() {
	}
	
	public void onComplete(Object result, Exception e) {
	}

	public void onProgress(Object... data) {
	}
	
	public void onCancelled(Object result, Exception e) {
	}
}
