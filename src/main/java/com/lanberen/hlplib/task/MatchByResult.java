package com.lanberen.hlplib.task;

/**
 * Matches jobs whose result tag equals value using the registry's null-safe comparison, so null
 * matches only null.
 */
class MatchByResult implements JobMatcher {
	final JobRegistry registry;
	final Object value;
	
	MatchByResult(JobRegistry registry, Object value) {
		this.registry = registry;
		this.value = value;
	}
	
	@Override
	public boolean matches(Job job) {
		return registry.valuesEqual(job.getResult(), value);
	}
}
