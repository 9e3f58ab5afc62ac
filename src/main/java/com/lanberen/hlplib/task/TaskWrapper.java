package com.lanberen.hlplib.task;

/**
 * Sits between a ManagedDialogTask and the caller's listener, forwarding the task's events. On
 * completion or cancellation it first detaches the task and removes itself from the host.
 * setRunning switches between starting the task with the host's context and starting it detached,
 * and tells the state listener.
 */
public class TaskWrapper implements TaskListener {
	final TaskHost host;
	public final ManagedDialogTask task;
	public final TaskListener listener;
	public final TaskStateListener stateListener;
	
	public TaskWrapper(TaskHost host, ManagedDialogTask task, TaskListener listener, TaskStateListener stateListener) {
		this.host = host;
		this.task = task;
		this.listener = listener;
		this.stateListener = stateListener;
	}

	@Override
	public void onComplete(Object result, Exception e) {
		detach();
		if(listener != null)
			listener.onComplete(result, e);
	}
	
	@Override
	public void onCancelled(Object result, Exception e) {
		detach();
		if(listener != null)
			listener.onCancelled(result, e);
	}

	@Override
	public void onProgress(Object... data) {
		if(listener != null)
			listener.onProgress(data);
	}
	
	public void setRunning(boolean running) {
		if(running) {
			// This wrapper, not the caller's listener, is passed to the task so it can detach
			// itself before forwarding.
			task.startInternal(host.getContext(), this);
			if(stateListener != null)
				stateListener.onStarted();
		} else {
			// The state listener hears onStopped before the task is detached.
			if(stateListener != null)
				stateListener.onStopped();
			task.startDetached();
		}
	}
	
	private void detach() {
		// This also fires onStopped when the task ends normally.
		setRunning(false);
		host.tasks.remove(this);
	}
}
