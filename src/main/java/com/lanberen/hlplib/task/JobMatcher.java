package com.lanberen.hlplib.task;

/**
 * Predicate JobRegistry uses to pick which registered jobs to cancel.
 */
public interface JobMatcher {
	boolean matches(Job job);
}
