package com.lanberen.hlplib.task;

import android.content.Context;

/**
 * DialogTask that only TaskHost may start, through package-private methods; both public start
 * overloads throw. startInternal starts it with a context and listener, and startDetached calls
 * start with neither.
 */
public abstract class ManagedDialogTask extends DialogTask {
	public ManagedDialogTask() {
		super();
	}
	
	@Override
	public void start(Context context, TaskListener taskListener) {
		throw new RuntimeException("Do not use this method");
	}
	
	@Override
	public void start(TaskListener callback) {
		throw new RuntimeException("Do not use this method");
	}
	
	void startInternal(Context context, TaskListener callback) {
		super.start(context, callback);
	}
	
	void startDetached() {
		super.start(null, null);
	}
}
