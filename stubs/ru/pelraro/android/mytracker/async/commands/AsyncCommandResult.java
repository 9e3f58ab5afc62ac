// Part of the stand-in for the maker's tracking SDK (myTracker): a missing SDK class with only the members the present SDK files call.
package ru.pelraro.android.mytracker.async.commands;

/**
 * Outcome of an AsyncCommand; a new result counts as a success until set otherwise.
 */
public class AsyncCommandResult {

	private boolean success = true;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
