/*
 * Thread that always runs RbCounter's worker loop; any Runnable given to the constructor is
 * ignored.
 */
package ru.pelraro.mymusic.service.stats;

final class CounterThread extends Thread {
	CounterThread(ThreadGroup group, Runnable target, String name, long stackSize) {
		super(group, target, name, stackSize);
	}

	@Override
	public void run() {
		RbCounter.runWorker();
	}
}
