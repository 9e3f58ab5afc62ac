package com.lanberen.hlplib.task;

/**
 * Wraps a caught exception so it can be returned as a task result.
 */
class ExceptionHolder {
	public final Exception exception;
	public ExceptionHolder(Exception exception) {
		this.exception = exception;
	}
}
