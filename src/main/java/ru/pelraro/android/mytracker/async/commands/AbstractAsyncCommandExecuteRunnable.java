/*
 * Delivers a command's result to its listener once posted to the main thread. It rereads the weak
 * reference under the command's lock, because the listener may have been replaced, cleared or
 * collected since the post.
 */
package ru.pelraro.android.mytracker.async.commands;

class AbstractAsyncCommandExecuteRunnable implements Runnable {

	final AbstractAsyncCommand command;
	private AsyncCommandResult result;

	AbstractAsyncCommandExecuteRunnable(AbstractAsyncCommand command, AsyncCommandResult result) {
		this.command = command;
		this.result = result;
	}

	@Override
	public void run() {
		synchronized (command) {
			if (command.listenerWeakReference != null) {
				AsyncCommand.ExecuteListener listener = (AsyncCommand.ExecuteListener) command.listenerWeakReference.get();
				if (listener != null) {
					listener.onExecute(command, result);
				}
			}
		}
	}
}
