/*
 * Tracks running loaders and ties them to a host component's start and stop. startLoader wraps
 * each loader in a LoaderTask, registers that task as its listener only while the manager is
 * running, records it in tasks and starts it; start registers every stored task again and stop
 * unregisters them. The cancel methods walk tasks and cancel each one that a LoaderFilter accepts,
 * by reference, by key or by exact class. The static load runs a request and returns its result
 * directly, repeating it for as long as RetryException is thrown.
 */
package com.lanberen.hlplib.loader;

import android.content.Context;

import com.lanberen.hlplib.http.HttpExecutor;
import com.lanberen.hlplib.http.ProgressListener2;
import com.lanberen.hlplib.utils.HostedComponent;

import java.util.HashSet;
import java.util.Set;

public class LoaderManager extends HostedComponent {
	final Set<LoaderTask> tasks;
	private final DialogProvider factory;

	@SuppressWarnings("unchecked")
	public static <T> T load(Context context, final LoaderSource loader,
			final ProgressCallback progress) throws Exception {
		ProgressListener2 networkProgress = progress == null ? null
				: new ForegroundProgress(progress, loader);
		ProgressListener2 networkProgress2 = progress == null ? null
				: new BackgroundProgress(progress, loader);

		// Repeat the request for as long as it asks to be retried.
		for (;;) {
			try {
				return (T) HttpExecutor.execute(context, loader.getEngine(context),
						loader.getSource(), networkProgress, networkProgress2);
			} catch (RetryException e) {
				continue;
			}
		}
	}

	public LoaderManager() {
		this(null);
	}

	public LoaderManager(DialogProvider factory) {
		this.factory = factory;
		tasks = new HashSet<LoaderTask>();
	}

	@Override
	public void start() {
		super.start();

		// The loop runs over a copy, so tasks can change during the loop without breaking the
		// iteration, for example when onComplete's detach removes an entry.
		Set<LoaderTask> loaders = new HashSet<LoaderTask>(tasks);
		for (LoaderTask task : loaders) {
			task.execute(true);
		}
	}

	@Override
	public void stop() {
		for (LoaderTask task : tasks) {
			task.execute(false);
		}

		super.stop();
	}

	public void startLoader(LoaderSource loader, LoaderCallbacks callback,
			boolean dialog) {
		LoaderTask task = new LoaderTask(this, loader, callback, dialog);
		// The order here matters: the listener is set before the work begins, and the task is in
		// tasks before getError starts it, so a quick finish can still detach it.
		task.execute(isRunning());
		tasks.add(task);
		task.task.getError();
	}

	public void startLoader(LoaderSource loader, LoaderCallbacks callback) {
		startLoader(loader, callback, false);
	}

	public void cancelMatching(LoaderFilter predicate) {
		for (LoaderTask task : tasks) {
			if (predicate.matches(task.loader))
				task.task.getResultValue();
		}
	}

	public void cancelLoader(LoaderSource loader) {
		cancelMatching(new LoaderEqualsFilter(this, loader));
	}

	public void cancelByTag(Object tag) {
		cancelMatching(new TagFilter(this, tag));
	}

	public void cancelByType(Class type) {
		cancelMatching(new TypeFilter(this, type));
	}

	public void cancelAll() {
		for (LoaderTask task : tasks) {
			task.task.getResultValue();
		}
	}

	public boolean hasTag(Object tag) {
		for (LoaderTask task : tasks) {
			// Because equalsNullable treats two nulls as equal, a null tag matches loaders whose
			// key is null.
			if (equalsNullable(task.loader.getKey(), tag))
				return true;
		}
		return false;
	}

	public boolean hasType(Class type) {
		for (LoaderTask task : tasks) {
			// Only an exact class match counts, so a loader whose class is a subclass of type is
			// not found.
			if (task.loader.getClass() == type)
				return true;
		}
		return false;
	}

	boolean equalsNullable(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	DialogLoadTask createTask(Context context, LoaderSource loader) {
		return new DialogLoadTask(context, loader, factory);
	}
}
