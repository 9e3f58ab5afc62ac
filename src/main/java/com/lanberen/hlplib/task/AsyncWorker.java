package com.lanberen.hlplib.task;

import android.os.AsyncTask;

public abstract class AsyncWorker extends AsyncTask {
	/**
	 * Shared by all workers: one pool sized to the CPU core count, one with four threads.
	 */
	private static final PriorityExecutor cpuPool, fixedPool;
	
	static {
		cpuPool = new PriorityExecutor(Runtime.getRuntime().availableProcessors());
		fixedPool = new PriorityExecutor(4);
	}
	
	/**
	 * Priority only orders tasks while they wait in the queue.
	 */
	public void executeCpu(Priority priority, Object... params) {
		executeOnExecutor(cpuPool.getExecutor(priority), params);
	}
	
	public void executeCpu(Object... params) {
		executeCpu(Priority.MEDIUM, params);
	}
	
	public void executeFixed(Priority priority, Object... params) {
		executeOnExecutor(fixedPool.getExecutor(priority), params);
	}
	
	public void executeFixed(Object... params) {
		executeFixed(Priority.MEDIUM, params);
	}
}
