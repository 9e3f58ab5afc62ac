package com.lanberen.hlplib.task;

import android.os.Handler;

import java.util.concurrent.Callable;

/**
 * Runs a Callable on a Handler's thread and blocks the calling thread until it returns.
 */
public final class HandlerUtils {
	private HandlerUtils() {
	}
	
	public static Object postAndWait(Handler handler, Callable task) {
		ResultFuture holder = new ResultFuture();
		handler.post(new CallableRunnable(holder, task));
		// Waits with no timeout, so this must not be called on the handler's own thread; the
		// posted runnable could never run there.
		return holder.getUninterruptibly();
	}
}
