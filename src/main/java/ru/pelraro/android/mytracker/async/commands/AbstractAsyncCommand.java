/*
 * Base for commands that compute a result on a worker thread in run and then hand it to a listener
 * on the main thread. The listener is held weakly, so the command does not keep it alive; if it
 * has been collected, the result is dropped.
 */
package ru.pelraro.android.mytracker.async.commands;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public abstract class AbstractAsyncCommand implements AsyncCommand {

	// Слушатель хранится через WeakReference; все обращения к нему синхронизированы по this
	WeakReference listenerWeakReference;
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public final synchronized AsyncCommand.ExecuteListener getExecuteListener() {
		return listenerWeakReference != null ? (AsyncCommand.ExecuteListener) listenerWeakReference.get() : null;
	}

	@Override
	public final synchronized void setExecuteListener(AsyncCommand.ExecuteListener executeListener) {
		listenerWeakReference = null;
		if (executeListener != null) {
			listenerWeakReference = new WeakReference(executeListener);
		}
	}

	@Override
	public final void run() {
		onExecute(execute());
	}

	/**
	 * Subclasses override this to do the work; the default returns a fresh result.
	 */
	protected AsyncCommandResult execute() {
		return new AsyncCommandResult();
	}

	// Результат доставляется слушателю в главном потоке
	private void onExecute(AsyncCommandResult result) {
		synchronized (this) {
			if (listenerWeakReference != null && listenerWeakReference.get() != null) {
				handler.post(new AbstractAsyncCommandExecuteRunnable(this, result));
			}
		}
	}
}
