package com.lanberen.hlplib.task;

/**
 * Ties a job to its registry; any outcome removes the entry before the user callback runs.
 */
class JobEntry implements JobCallback {
	final JobRegistry registry;
	public final Job job;
	public final JobCallback callback;
	public final boolean keepAlive;
	public final JobWorker worker;
	
	public JobEntry(JobRegistry registry, Job job, JobCallback callback, boolean keepAlive) {
		this.registry = registry;
		this.job = job;
		this.callback = callback;
		this.keepAlive = keepAlive;
		worker = new JobWorker(job);
		job.worker = worker;
	}
	
	@Override
	public void onResult(Object result) {
		remove();
		if(callback != null)
			callback.onResult(result);
	}

	@Override
	public void onError(Exception e) {
		remove();
		if(callback != null)
			callback.onError(e);
	}

	@Override
	public void onCancelled(Object result, Exception error) {
		remove();
		if(callback != null)
			callback.onCancelled(result, error);
	}
	
	public void setRunning(boolean running) {
		// Only toggles when the state changes; attaching delivers a result that is already
		// finished.
		if(worker.hasCallback() != running)
		{
			// keepAlive has no effect on attaching or detaching the callback
			if(keepAlive) {
			}
			worker.setCallback(running ? this : null);
		}
	}
	
	private void remove() {
		registry.queries.remove(this);
	}
}
