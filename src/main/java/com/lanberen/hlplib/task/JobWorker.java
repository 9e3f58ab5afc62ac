package com.lanberen.hlplib.task;

import com.lanberen.hlplib.utils.AndroidUtils;

/**
 * AsyncTask that runs a Job. Exceptions thrown by compute are wrapped, not rethrown. On completion
 * or cancellation it stores the outcome, calls the job's hook and then delivers to the attached
 * callback. With no callback attached, the outcome waits until setCallback attaches one, so each
 * outcome is delivered at most once.
 */
class JobWorker extends AsyncWorker {
	private Object result;
	private boolean finished;
	private JobCallback callback;
	private final Job job;
	
	public JobWorker(Job job) {
		this.job = job;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		Object o;
		try {
			o = job.compute(params);
		} catch (Exception e) {
			e.printStackTrace();
			// Wrapping lets the failure reach onPostExecute as a value, where getError unwraps it.
			o = new ExceptionHolder(e);
		}
		return o;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		job.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		this.result = result;
		finished = true;
		// The job's hook runs now, whether or not a callback is attached yet.
		job.onComplete(getResult(), getError());
		deliver();
	}

	@Override
	protected void onCancelled(Object result) {
		super.onCancelled(result);
		this.result = result;
		finished = true;
		job.onCancelled(getResult(), getError());
		deliver();
	}
	
	public boolean hasCallback() {
		return callback != null;
	}
	
	public void setCallback(JobCallback callback) {
		this.callback = callback;
		// Attaching after the job finished delivers the stored outcome at once; attaching null
		// delivers nothing.
		deliver();
	}
	
	private Object getResult() {
		// A wrapped exception yields a null result, and getError returns the exception instead.
		return result instanceof ExceptionHolder ? null : AndroidUtils.identity(result);
	}
	
	private Exception getError() {
		return result instanceof ExceptionHolder ? ((ExceptionHolder)result).exception : null;
	}

	private void deliver() {
		if(finished && callback != null) {
			Object result = getResult();
			Exception e = getError();
			// Cancellation takes precedence: a cancelled job reports onCancelled even when it also
			// failed.
			if(isCancelled())
				callback.onCancelled(result, e);
			else {
				if(e != null)
					callback.onError(e);
				else
					callback.onResult(result);
			}
			// Clearing makes delivery one-shot, so a later setCallback finds nothing to deliver.
			this.result = null;
			finished = false;
		}
	}
}
