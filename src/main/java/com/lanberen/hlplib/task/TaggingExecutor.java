package com.lanberen.hlplib.task;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Executor bound to one Priority: it tags each runnable, then forwards it to the owner's pool.
 */
class TaggingExecutor implements Executor {
	final PriorityExecutor owner;
	private final Priority priority;
	
	public TaggingExecutor(PriorityExecutor owner, Priority priority) {
		this.owner = owner;
		this.priority = priority;
	}
	
	@Override
	public void execute(@NonNull Runnable task) {
		synchronized(owner.priorities) {
			// Must happen before execute, because the priority queue compares the runnable as soon
			// as it is offered.
			owner.priorities.put(task, priority);
		}
		owner.executor.execute(task);
	}
}
