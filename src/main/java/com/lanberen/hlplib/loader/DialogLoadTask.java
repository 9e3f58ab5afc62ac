/*
 * Runs one loader's HTTP request as a DialogTask and shows its progress in an optional dialog.
 * compute hands HttpExecutor two ThrottledProgress listeners, one marked foreground and one not,
 * which publish ProgressInfo objects; onDialogProgress then passes their fields to the
 * DialogProvider. getError starts the work on the shared pool unless the engine is limited to
 * offline use, in which case it calls executeCpu; getResultValue cancels both the task and its
 * engine.
 */
package com.lanberen.hlplib.loader;

import android.app.Dialog;
import android.content.Context;

import com.lanberen.hlplib.http.HttpExecutor;
import com.lanberen.hlplib.http.HttpRequest;
import com.lanberen.hlplib.http.NetworkRestriction;
import com.lanberen.hlplib.http.ResponseHandler;
import com.lanberen.hlplib.task.DialogTask;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class DialogLoadTask extends DialogTask {
	private static final int cpuCount = Runtime.getRuntime()
			.availableProcessors();
	/**
	 * There is one pool for all instances, with as many threads as there are processors and an
	 * unbounded queue, so extra tasks wait their turn rather than being rejected.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
			cpuCount, cpuCount, 0, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	private final DialogProvider dialogFactory;
	private final Context appContext;
	private final LoaderSource source;
	private final HttpRequest engine;
	private final ResponseHandler dataSource;

	public DialogLoadTask(Context context, LoaderSource source,
			DialogProvider dialogFactory) {
		// Only the application context is kept in a field; the given context is used just once, to
		// obtain the engine.
		this.appContext = context.getApplicationContext();
		this.source = source;
		this.engine = source.getEngine(context);
		this.dataSource = source.getSource();
		this.dialogFactory = dialogFactory;
	}

	@Override
	protected Object compute(Object... params) {
		return HttpExecutor.execute(appContext, engine, dataSource,
				new ThrottledProgress(this, true), new ThrottledProgress(this,
						false));
	}

	/**
	 * Lets ThrottledProgress publish from outside the task.
	 */
	void publishProgress(ProgressInfo info) {
		super.publishProgress(info);
	}

	public void runOnPool(Object... params) {
		executeOnExecutor(executor, params);
	}

	@Override
	public Dialog createDialog(Context context) {
		return dialogFactory == null ? null : dialogFactory.createDialog(
				context, source);
	}

	@Override
	public void onDialogProgress(Dialog dialog, Object... values) {
		super.onDialogProgress(dialog, values);
		ProgressInfo progress = (ProgressInfo) values[0];
		dialogFactory.updateDialog(appContext, dialog, source, progress.progress,
				progress.maximum, progress.percent, progress.foreground);
	}

	public void getResultValue() {
		// The isCancelled check means that once the task reports itself cancelled, a repeated call
		// does not cancel the task or the engine again.
		if (!isCancelled()) {
			cancel(true);
			engine.cancel();
		}
	}

	public void getError() {
		if (engine.getNetworkRestriction() != NetworkRestriction.OFFLINE_ONLY)
			runOnPool();
		else
			executeCpu();
	}
}
