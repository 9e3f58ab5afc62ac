package com.lanberen.hlplib.task;

import com.lanberen.hlplib.utils.AndroidUtils;

import java.util.Comparator;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fixed-size thread pool whose queue orders waiting runnables by Priority. Each Priority has a
 * TaggingExecutor, which records the runnable's priority in a shared weak map before handing it to
 * the pool. The queue's comparator reads those priorities back to order the runnables.
 */
public class PriorityExecutor implements Comparator<Runnable> {
	final Executor executor;
	private final TaggingExecutor[] executors;
	/**
	 * Weak keys let entries vanish once runnables are collected; every access locks the map,
	 * because submitting threads and pool threads both use it.
	 */
	final WeakHashMap<Runnable, Priority> priorities;
	
	public PriorityExecutor(int threads) {
		// Equal core and maximum sizes with an unbounded priority queue keep the pool at exactly
		// threads threads; 10 is only the queue's initial capacity.
		executor = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(10, this));
		// One executor per Priority value, indexed by ordinal as getExecutor expects.
		executors = new TaggingExecutor[Priority.VALUES.length];
		for(int i = 0; i < executors.length; i++) {
			executors[i] = new TaggingExecutor(this, Priority.VALUES[i]);
		}
		priorities = new WeakHashMap<Runnable, Priority>();
	}
	
	public int comparePriority(Runnable a, Runnable b) {
		int ai, bi;
		synchronized(priorities) {
			// Every queued runnable must have come through a TaggingExecutor; an untagged runnable
			// has no entry here.
			ai = priorities.get(a).ordinal();
			bi = priorities.get(b).ordinal();
		}
		return AndroidUtils.compareInts(ai, bi);
	}
	
	@Override
	public int compare(Runnable lhs, Runnable rhs) {
		return comparePriority(lhs, rhs);
	}
	
	public Executor getExecutor(Priority priority) {
		return executors[priority.ordinal()];
	}
}
