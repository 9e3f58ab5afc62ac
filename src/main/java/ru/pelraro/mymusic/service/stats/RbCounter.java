/*
 * Sends pairs of HEAD pings to two counter paths on a single background thread. schedule adds one
 * to pendingCount and either starts that CounterThread on first use or wakes it, and runWorker
 * consumes one unit per round. For example, three schedule calls before the worker wakes give
 * three rounds of two pings.
 */
package ru.pelraro.mymusic.service.stats;

import com.lanberen.hlplib.utils.AndroidUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import ru.pelraro.mymusic.base.MusicApp;
import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.Constants;

public class RbCounter {
	public static final String primaryCounterUrl = "/d0000002.gif?rnd=";
	public static final String secondaryCounterUrl = "/d0000001.gif?rnd=";

	private static final AtomicInteger pendingCount = new AtomicInteger();
	/**
	 * Named RbCounterThread, with a requested stack size of 4096 bytes; it is started lazily by
	 * schedule.
	 */
	private static final Thread workerThread =
		new CounterThread(null, null, RbCounter.class.getSimpleName() + "Thread", 4096);

	static void runWorker() {
		for (; ; ) {
			synchronized (pendingCount) {
				// An interrupt is reported and the wait resumes instead of ending the worker.
				while (pendingCount.get() == 0) {
					try {
						pendingCount.wait();
					} catch (InterruptedException e) {
						AppUtils.reportException(e);
					}
				}
			}
			pendingCount.decrementAndGet();

			try {
				try {
					// A failure here is logged as a Flurry event with the current network type,
					// and the secondary ping still runs.
					ping(Constants.getCounterUrl() + primaryCounterUrl);
				} catch (IOException ignored) {
					FlurryStats.logEvent("РБ счетчик.Ошибка",
						"Сеть",
						AppUtils.getNetworkTypeName(AndroidUtils.getNetworkType(
							MusicApp.getInstance()))
					);
				}

				try {
					ping(Constants.getCounterUrl() + secondaryCounterUrl);
				} catch (IOException ex) {
					AppUtils.reportException(ex);
				}
			} catch (Exception e) {
				AppUtils.reportException(e);
			}
		}
	}

	private static void ping(String rootUrl) throws IOException {
		// A fresh AppUtils.nextId() value fills the rnd parameter on every request.
		String url = rootUrl + AppUtils.nextId();
		AppLog.verbose("RBCounter", "PING", "url", url);
		HttpURLConnection stream = (HttpURLConnection) new URL(url).openConnection();
		stream.setConnectTimeout(30 * 1000);
		stream.setReadTimeout(30 * 1000);
		stream.setRequestMethod("HEAD");
		try {
			AppLog.verbose("RBCounter", "PING", "responseCode", stream.getResponseCode());
		} finally {
			stream.disconnect();
		}
	}

	public static void schedule() {
		pendingCount.incrementAndGet();

		if (workerThread.getState() == Thread.State.NEW) {
			workerThread.start();
		} else {
			synchronized (pendingCount) {
				pendingCount.notify();
			}
		}
	}
}
