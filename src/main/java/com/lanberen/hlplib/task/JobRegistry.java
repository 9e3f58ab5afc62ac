package com.lanberen.hlplib.task;

import com.lanberen.hlplib.utils.HostedComponent;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks jobs started through it and attaches their callbacks only while the host component runs.
 * A job that finishes while the registry is stopped keeps its outcome in its worker, and the
 * outcome is delivered when start reattaches it. Each entry removes itself from queries once its
 * outcome is delivered. Cancellation can select jobs by instance, by result tag or by exact class.
 */
public class JobRegistry extends HostedComponent {
	final Set queries;
	
	public JobRegistry() {
		queries = new HashSet();
	}
	
	boolean valuesEqual(Object a, Object b) {
		// Null-safe equality: two nulls are equal, and a null never equals a non-null value.
		return a == null ? b == null : a.equals(b);
	}
	
	@Override
	public void start() {
		super.start();
		// Iterates over a copy because attaching can deliver a finished outcome, and the entry
		// then removes itself from queries mid-loop.
		for(Object o : new HashSet(queries)) {
			((JobEntry)o).setRunning(true);
		}
	}
	
	@Override
	public void stop() {
		for(Object o : new HashSet(queries)) {
			((JobEntry)o).setRunning(false);
		}
		super.stop();
	}
	
	/**
	 * The worker comes back unstarted; the caller must launch it, for example with executeCpu or
	 * executeFixed.
	 */
	public AsyncWorker execute(Job job, JobCallback callback, boolean keepAlive) {
		JobEntry entry = new JobEntry(this, job, callback, keepAlive);
		// A fresh worker has not finished, so attaching here delivers nothing.
		entry.setRunning(isRunning());
		queries.add(entry);
		return entry.worker;
	}
	
	public AsyncWorker execute(Job job, JobCallback callback) {
		return execute(job, callback, false);
	}
	
	public void cancelMatching(JobMatcher matcher) {
		for(Object o : queries) {
			JobEntry entry = (JobEntry)o;
			if(matcher.matches(entry.job))
				entry.worker.cancel(true);
		}
	}
	
	public void cancel(Job job) {
		cancelMatching(new MatchByJob(this, job));
	}
	
	public void cancelByResult(Object result) {
		cancelMatching(new MatchByResult(this, result));
	}
	
	public void cancelByClass(Class c) {
		cancelMatching(new MatchByClass(this, c));
	}
	
	public void cancelAll() {
		for(Object o : queries) {
			((JobEntry)o).worker.cancel(true);
		}
	}
	
	public boolean hasResult(Object result) {
		for(Object o : queries) {
			JobEntry entry = (JobEntry)o;
			// Compares the tag set with Job.setResult, not the computed value; passing null
			// matches any job whose tag was never set.
			if(valuesEqual(entry.job.getResult(), result))
				return true;
		}
		return false;
	}
	
	public boolean hasJobOfClass(Class c) {
		for(Object o : queries) {
			JobEntry entry = (JobEntry)o;
			// Exact class match: instances of subclasses are not counted.
			if(entry.job.getClass() == c)
				return true;
		}
		return false;
	}
}
