package com.lanberen.hlplib.task;

import java.lang.ref.WeakReference;

/**
 * Runs a KeyedTask's compute in the background while holding its target weakly. A result reaches
 * onFinished only if the target is still alive and KeyedTask.taskMap still maps it to an entry
 * whose task is this one; otherwise the result is dropped.
 */
class KeyedTaskWorker extends AsyncWorker {
	final KeyedTask task;
	
	@Override
	protected Object doInBackground(Object[] params) {
		return compute();
	}

	/**
	 * Weak, so a pending task does not keep its target from being collected.
	 */
	private final WeakReference targetRef;

	public KeyedTaskWorker(KeyedTask task, Object target) {
		this.task = task;
		targetRef = new WeakReference(target);
	}

	protected Object compute(Void... params) {
		Object result = null;
		try {
			result = task.compute();
		} catch (Throwable e) {
			// Any Throwable is printed and swallowed, leaving a null result.
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		if(!isCancelled()) {
			Object target = targetRef.get();
			if(target != null) {
				TaskEntry entry = (TaskEntry)KeyedTask.taskMap.get(target);
				// A mismatch means another task has replaced this one for the target, so its
				// result is not delivered.
				if(entry != null && entry.task == task) {
					// Clearing the entry's task before the callback marks the target as having no
					// running task.
					entry.task = null;
					task.onFinished(target, result, false);
				}
			}
		}
		// onRelease is called for any non-null result after onFinished has received it.
		if(result != null)
			task.onRelease(result);
	}

	@Override
	protected void onCancelled(Object result) {
		// Results that arrive after cancellation are still released.
		if(result != null)
			task.onRelease(result);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		Object target = targetRef.get();
		if(target != null) {
			TaskEntry entry = (TaskEntry)KeyedTask.taskMap.get(target);
			if(entry != null && entry.task == task) {
				task.onProgressUpdate(target, values);
				return;
			}
		}
		// Progress for a collected or replaced target stops this worker.
		cancel(true);
	}
	
	public void publish(Object... values) {
		publishProgress(values);
	}
}
