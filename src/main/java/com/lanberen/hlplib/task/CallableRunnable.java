package com.lanberen.hlplib.task;

import java.util.concurrent.Callable;

/**
 * Runnable that runs a Callable and stores its return value in a ResultFuture.
 */
final class CallableRunnable implements Runnable {
	final ResultFuture holder;
	final Callable callable;
	
	CallableRunnable(ResultFuture holder, Callable callable) {
		this.holder = holder;
		this.callable = callable;
	}

	@Override
	public void run() {
		try {
			holder.setValue(callable.call());
		} catch(Exception e) {
			e.printStackTrace();
			// Storing null after a thrown Exception still releases any thread waiting on the
			// holder.
			holder.setValue(null);
		}
	}
}
