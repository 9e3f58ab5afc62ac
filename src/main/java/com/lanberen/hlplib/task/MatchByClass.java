package com.lanberen.hlplib.task;

/**
 * Matches jobs whose runtime class is exactly c; instances of subclasses do not match.
 */
class MatchByClass implements JobMatcher {
	final JobRegistry registry;
	final Class c;
	
	MatchByClass(JobRegistry registry, Class c) {
		this.registry = registry;
		this.c = c;
	}
	
	@Override
	public boolean matches(Job job) {
		return job.getClass() == c;
	}
}
