package com.lanberen.hlplib.task;

import android.os.SystemClock;

/**
 * One-shot value holder. The first setValue stores a value and wakes all waiters, and later calls
 * are ignored. get blocks until a value is set, or until an optional timeout passes and it returns
 * null. getUninterruptibly keeps waiting through interrupts and restores the interrupt flag before
 * it returns.
 */
public class ResultFuture {
	private Object value;
	/**
	 * Volatile so the check without a lock sees a value set by another thread.
	 */
	private volatile boolean ready;

	public Object get(long timeoutMillis) throws InterruptedException {
		if(!ready) {
			if(timeoutMillis > 0) {
				long targetTime = SystemClock.uptimeMillis() + timeoutMillis;
				synchronized(this) {
					while(!ready) {
						long now = SystemClock.uptimeMillis();
						if(now >= targetTime)
							break;
						// Loops to absorb early wakeups, waiting only the time still left each
						// round.
						wait(targetTime - now);
					}
					// On timeout this returns null, which looks the same as a stored null value.
					return ready ? value : null;
				}
			} else {
				synchronized(this) {
					while(!ready) {
						wait();
					}
				}
			}
		}
		return value;
	}

	public Object get() throws InterruptedException {
		return get(0);
	}

	public Object getUninterruptibly(long timeoutMillis) {
		long targetTime = 0;
		if(timeoutMillis > 0)
			targetTime = SystemClock.uptimeMillis() + timeoutMillis;
		
		boolean interrupted = false;
		
		try {
			while(true) {
				try {
					// With no timeout, remaining stays 0, so get waits without limit; with 500 ms
					// and an interrupt at 200 ms, the retry waits about 300 ms.
					long remaining = targetTime > 0 ? targetTime - SystemClock.uptimeMillis() : 0;
					if(targetTime > 0 && remaining <= 0)
						return ready ? value : null;
					return get(remaining);
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
		} finally {
			// Restores the interrupt swallowed while waiting so callers can still see it.
			if (interrupted)
				Thread.currentThread().interrupt();
		}
	}

	public Object getUninterruptibly() {
		return getUninterruptibly(0);
	}

	public void setValue(Object value) {
		// Checked again under the lock so only the first of several racing setValue calls stores
		// its value.
		if(!ready) {
			synchronized(this) {
				if(!ready) {
					this.value = value;
					ready = true;
					notifyAll();
				}
			}
		}
	}
}
