package com.lanberen.hlplib.task;

/**
 * Pairs a key with the KeyedTask currently running for it; task is null when none is.
 */
class TaskEntry {
	public final String key;
	public KeyedTask task;
	
	public TaskEntry(String key, KeyedTask task) {
		this.key = key;
		this.task = task;
	}
	
	public TaskEntry(String key) {
		this.key = key;
	}
}
