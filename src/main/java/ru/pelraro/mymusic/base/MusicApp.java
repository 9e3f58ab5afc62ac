/*
 * Sets up process-wide services when the application is created, and exposes the instance through
 * a static getter that returns null until onCreate runs. onCreate installs the memory cache
 * policy, clears the HTTP cache, and initializes preferences, the database, analytics, logging and
 * the SDK. It then migrates stored data and starts the tracker. The class also keeps a foreground
 * flag and owns one DelayedTask timer, whose deadline is given in elapsedRealtime milliseconds.
 */
package ru.pelraro.mymusic.base;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.CookieSyncManager;

import java.io.File;

import com.lanberen.hlplib.http.HttpExecutor;
import com.lanberen.hlplib.memory.CachePolicyHolder;
import com.lanberen.hlplib.utils.MemoryCache;
import com.lanberen.hlplib.utils.DelayedTask;

import net.hockeyapp.android.CrashManagerListener;

import ru.pelraro.android.mytracker.MRMyTracker;
import ru.pelraro.mymusic.service.player.PlayerCacheUtils;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.AppUtils;

public class MusicApp extends android.support.multidex.MultiDexApplication {
	private static MusicApp instance;
	private static final CrashManagerListener crashListener = new HockeyAppConfig();
	private static final int DATA_VERSION = 29;
	public Handler mainHandler;
	/**
	 * Starts false, so isForeground is true until pause is called; nothing in this class sets it
	 * back.
	 */
	private boolean paused = false;
	private long timerDeadline;
	private DelayedTask timer;

	public static MusicApp getInstance() {
		return instance;
	}

	public static CrashManagerListener getCrashListener() {
		return crashListener;
	}

	public boolean isForeground() {
		return !paused;
	}

	public void pause() {
		paused = true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mainHandler = new Handler(Looper.getMainLooper());
		CookieSyncManager.createInstance(this);
		CachePolicyHolder.setPolicy(new MemoryCacheConfig(this));
		HttpExecutor.clearCache(this);
		// Preferences must be ready before migrateData and initTracker read and write them, so
		// those two calls come last.
		AppPreferences.initialize(this);
		Preferences.init(this);
		MusicDbHelper.init(this);
		FlurryStats.startSession(this);
		AppLog.initialize(this);
		com.vk.sdk.VKSdk.initialize(this);
		migrateData();
		initTracker();
	}

	private void migrateData() {
		int lastVersion = AppPreferences.getVersionCode();
		// A stored version of 20 is under 29, so the player cache directory is cleared, then the
		// push token is cleared and 35 is stored. A stored 30 skips the cache step, and 35 or
		// higher does nothing.
		if (lastVersion < 35) {
			if (lastVersion < 29) {
				File cacheDir = PlayerCacheUtils.pickCacheDirectory(this);
				PlayerCacheUtils.clearDirectory(cacheDir);
			}
			AppPreferences.setGcmToken(null);
			AppPreferences.setVersionCode(35);
		}
	}

	@Override
	public void onTerminate() {
		MusicDbHelper.release();
		AppPreferences.clearCachedFields();
		CachePolicyHolder.setPolicy(null);
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Trims the memory cache to size zero.
		MemoryCache.trimToSize(0L);
	}

	private void initTracker() {
		MRMyTracker.setDebugMode(false);
		MRMyTracker.createTracker("YOUR_MYTRACKER_APP_ID", this);
		AppUtils.updateTrackerParams();
		MRMyTracker.initTracker();
	}

	public long getTimerDeadline() {
		return timerDeadline;
	}

	public void setTimerDeadline(long newDeadline) {
		if (newDeadline > 0) {
			if (timer == null) {
				// The timer is created on the first positive deadline and reused for later ones.
				timer = new DelayedTask(MusicAppStarter.getInstance());
			}
			// The delay is relative: a deadline of 100,000 with elapsedRealtime at 40,000 posts
			// the task 60,000 ms ahead, and a deadline already past gives a negative delay.
			timer.postWithDelay(newDeadline - SystemClock.elapsedRealtime());
			timerDeadline = newDeadline;
		} else if (timer != null) {
			timer.cancel();
			timerDeadline = 0;
		}
	}

	static void refreshPlayer() {
		PlayerIntents.startRefreshSavedTracks(getInstance());
	}
}
