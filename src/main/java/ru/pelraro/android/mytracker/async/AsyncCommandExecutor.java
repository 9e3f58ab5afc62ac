/*
 * Provides one shared executor that runs every AsyncCommand on a single background thread, so
 * commands run one at a time in the order they are queued.
 */
package ru.pelraro.android.mytracker.async;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import ru.pelraro.android.mytracker.async.commands.AsyncCommand;

public class AsyncCommandExecutor {

	private static final AsyncCommandExecutor executor = new AsyncCommandExecutor();

	public static AsyncCommandExecutor getExecutor() {
		return executor;
	}

	private ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();

	public void execute(AsyncCommand command) {
		executorService.execute(command);
	}

	/**
	 * Returns a Future that completes when the command's run ends.
	 */
	public Future submit(AsyncCommand command) {
		return executorService.submit(command);
	}
}
