package com.lanberen.hlplib.task;

import android.os.AsyncTask;

/**
 * AsyncTask base that adds launch methods on two shared priority pools. One pool has a thread per
 * available processor and the other has four threads. Overloads without a priority use MEDIUM.
 */
public abstract class AsyncWorker<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	/**
	 * Static, so every AsyncWorker subclass shares these two pools, created once when the class
	 * loads.
	 */
	private static final PriorityExecutor cpuPool, fixedPool;
	
	static {
		cpuPool = new PriorityExecutor(Runtime.getRuntime().availableProcessors());
		fixedPool = new PriorityExecutor(4);
	}
	
	public void executeCpu(Priority priority, Params... params) {
		executeOnExecutor(cpuPool.getExecutor(priority), params);
	}
	
	public void executeCpu(Params... params) {
		executeCpu(Priority.MEDIUM, params);
	}
	
	public void executeFixed(Priority priority, Params... params) {
		executeOnExecutor(fixedPool.getExecutor(priority), params);
	}
	
	public void executeFixed(Params... params) {
		executeFixed(Priority.MEDIUM, params);
	}
}
