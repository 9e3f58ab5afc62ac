package com.lanberen.hlplib.task;

/**
 * Work unit run by a JobWorker: compute runs in the background and the other hooks run around it.
 * The result field is a caller-set tag that JobRegistry matches and queries.
 */
public abstract class Job {
	private Object result;
	JobWorker worker;

	public Job() {
		// JobEntry swaps in its own worker on registration, so isCancelled then reflects the
		// registered run.
		worker = new JobWorker(this);
	}
	
	public boolean isCancelled() {
		return worker.isCancelled();
	}
	
	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
	
	protected void onPreExecute() {
	}

	protected void onComplete(Object result, Exception error) {
	}

	protected void onCancelled(Object result, Exception error) {
	}
    
	protected void onProgress(Object... data) {
	}
    
	protected void onProgressUpdate(Object...data) {
		
	}

	protected abstract Object compute(Object...data);
}
