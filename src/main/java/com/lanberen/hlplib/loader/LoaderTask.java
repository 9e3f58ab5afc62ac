/*
 * On a RetryException, onComplete replaces task with a fresh DialogLoadTask and starts it again,
 * and this LoaderTask stays in the owner's set. Failure, success and cancellation each remove it
 * from the set first and only then call the callbacks, if any are set.
 */
package com.lanberen.hlplib.loader;

import com.lanberen.hlplib.task.TaskListener;

// Binds a loader to its running task and forwards the results to the callbacks.

class LoaderTask implements TaskListener {
	final LoaderManager owner;
	public final LoaderSource loader;
	public final LoaderCallbacks callbacks;
	public final boolean useDialog;
	public DialogLoadTask task;

	public LoaderTask(LoaderManager owner, LoaderSource loader,
			LoaderCallbacks callbacks, boolean dialog) {
		this.owner = owner;
		this.loader = loader;
		this.callbacks = callbacks;
		this.useDialog = dialog;
		this.task = owner.createTask(owner.getContext(), loader);
	}

	@Override
	public void onComplete(Object result, final Exception error) {
		if (error != null) {
			if (error instanceof RetryException) {
				task = owner.createTask(owner.getContext(), loader);
				execute(owner.isRunning());
				task.getError();
			} else {
				detach();
				if (callbacks != null) {
					callbacks.onLoadFailed(loader, error);
				}
			}
		} else {
			detach();
			if (callbacks != null) {
				callbacks.onLoadSucceeded(loader, result);
			}
		}
	}

	@Override
	public void onCancelled(Object result, Exception error) {
		detach();
		if (callbacks != null) {
			callbacks.onLoadCancelled(loader);
		}
	}

	@Override
	public void onProgress(Object... values) {
		ProgressInfo info = (ProgressInfo) values[0];
		if (callbacks != null)
			callbacks.onProgress(loader, info.progress, info.maximum,
					info.percent, info.foreground);
	}

	public void execute(boolean loading) {
		// A dialog gets the owner's context only when useDialog is set. Passing null in place of
		// this keeps events from reaching this object while the manager is stopped.
		task.start(useDialog ? owner.getContext() : null,
				loading ? this : null);
	}

	private void detach() {
		owner.tasks.remove(this);
	}
}
