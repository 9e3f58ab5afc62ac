/*
 * Defines a runnable command that reports its outcome to an optional listener through onExecute.
 */
package ru.pelraro.android.mytracker.async.commands;

/**
 * Команда на асинхронное выполнение
 */
public interface AsyncCommand extends Runnable {

	void setExecuteListener(ExecuteListener executeListener);

	ExecuteListener getExecuteListener();

	interface ExecuteListener {

		void onExecute(AsyncCommand command, AsyncCommandResult result);
	}
}
