package com.lanberen.hlplib.task;

/**
 * Matches only the same job instance, compared by reference, not equals.
 */
class MatchByJob implements JobMatcher {
	final JobRegistry registry;
	final Job job;
	
	MatchByJob(JobRegistry registry, Job job) {
		this.registry = registry;
		this.job = job;
	}

	@Override
	public boolean matches(Job job) {
		return this.job == job;
	}
}
