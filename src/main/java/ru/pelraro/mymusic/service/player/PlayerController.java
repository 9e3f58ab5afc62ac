/*
 * Holds the signed-in user's info and playlists and runs the background tasks that load them on
 * the request executor. start, refreshPlaylists and reset decide which task to launch, and each
 * task handle is kept in a field so cancelAll can cancel it. Results reach RefreshListener
 * instances through dispatch and the ListenerDispatcher. runRequest drives a SyncMode import and
 * reschedules it on the main looper with a backoff delay. Instances are built only through create,
 * which calls start right away.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.lanberen.hlplib.loader.LoaderManager;
import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.api.request.audio.AudioImportProcessRequest;
import ru.pelraro.mymusic.api.request.audio.AudioImportResult;
import ru.pelraro.mymusic.api.request.audio.UsersInfoRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.MusicApp;
import ru.pelraro.mymusic.screen.NowResidentPopupActivity;
import ru.pelraro.mymusic.utils.observer.ValueNotifier;

public class PlayerController {
	public static final int PAGE_SIZE = 100;

	final Context context;
	/**
	 * Each pool has no core threads and an unbounded queue, so at most one worker runs tasks in
	 * submission order and quits after a minute idle.
	 */
	static final ThreadPoolExecutor requestExecutor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());
	static final ThreadPoolExecutor secondaryExecutor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());

	// current state
	private volatile UserInfo userInfo;
	/**
	 * Raw list of Playlist items; callers of getPlaylists get only a read-only view.
	 */
	final ArrayList playlists = new ArrayList();
	Playlist currentPlaylist;
	int mode;
	/**
	 * Cleared whenever a playlist or user-info task starts.
	 */
	boolean dirty;

	// tasks
	LoadPlaylistsTask userInfoTask;
	RefreshTask playlistTask;
	ServiceStatusCallback serviceListener;
	SaveTracksTask extraTask;

	/**
	 * The controller is passed both as owner and as the notifier's listener argument.
	 */
	private final ValueNotifier listenerDispatcher = new ListenerDispatcher(this, this);

	final SyncMode primaryRequest = SyncMode.forVkStatus();
	final SyncMode secondaryRequest = SyncMode.forOkStatus();
	/**
	 * Once stop sets this flag, runRequest returns true at once without issuing requests.
	 */
	private volatile boolean stopped = false;

	private final PlayerStatus listeners = new PlayerStatus(this);

	private PlayerController(Context context) {
		this.context = context;
	}

	public static PlayerController create(Context context) {
		PlayerController playerController = new PlayerController(context);
		playerController.start();
		return playerController;
	}

	/**
	 * Registers at most one ServiceStartListener, which clears this field itself once it has
	 * fired.
	 */
	final void ensureServiceListener() {
		if (serviceListener == null) {
			serviceListener = new ServiceStartListener(this);
			PlayerService.addStatusCallback(serviceListener);
		}
	}

	public UserInfo getUserInfo() {
		UserInfo info;
		// Before the first load, a UserInfo built from saved preferences is returned, so the
		// result is never null.
		if (userInfo == null) {
			info = new UserInfo();
			info.name = AppPreferences.getDisplayName();
			info.uid = AppPreferences.getAuthUid();
			info.trackCount = AppPreferences.getTrackCount();
		} else {
			info = userInfo;
		}
		return info;
	}

	public List getPlaylists() {
		return Collections.unmodifiableList(playlists);
	}

	@NonNull
	public String createPlaylistName() {
		String namePattern = context.getResources().getString(R.string.new_playlist_name_pattern);
		// Tries 1, 2, 3 and so on until the formatted name matches no playlist title. With the
		// names for 1 and 2 taken, it returns the one for 3.
		for (int i = 1; true; ++i) {
			String name = String.format(Locale.getDefault(), namePattern, i);
			boolean exists = false;
			for (Playlist p : (ArrayList<Playlist>) playlists) {
				if (name.equals(p.getTitle())) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				return name;
			}
		}
	}

	public PlayerStatus getListeners() {
		return listeners;
	}

	/**
	 * Cancels every task and the service listener, then queues cache clearing behind any work
	 * already on the request executor.
	 */
	public void reset() {
		userInfo = null;
		currentPlaylist = null;
		cancelAll();
		new ClearCachesTask(this).executeOnExecutor(requestExecutor, new Void[0]);
	}

	/**
	 * Unlike reset, loaded data is kept; later runRequest calls return true without loading.
	 */
	public void stop() {
		cancelAll();
		stopped = true;
	}

	private void cancelAll() {
		cancelUserInfoTask();
		cancelPlaylistTask();
		cancelExtraTask();
		removeServiceListener();
	}

	private void removeServiceListener() {
		if (serviceListener != null) {
			PlayerService.removeStatusCallback(serviceListener);
			serviceListener = null;
		}
	}

	private void cancelUserInfoTask() {
		if (userInfoTask != null) {
			userInfoTask.cancel(true);
			userInfoTask = null;
		}
	}

	private void cancelPlaylistTask() {
		if (playlistTask != null) {
			playlistTask.cancel(true);
			playlistTask = null;
		}
	}

	private void cancelExtraTask() {
		if (extraTask != null) {
			extraTask.cancel(true);
			extraTask = null;
		}
	}

	/**
	 * Does nothing when logged out. While a task exists, a non-fresh call is ignored, and so is a
	 * fresh call if that task is already appending. Otherwise the running task is marked
	 * appending, and a new task takes its place in the field without cancelling it.
	 */
	public void refreshPlaylists(boolean fresh) {
		if (AppPreferences.isLoggedIn()) {
			if (playlistTask != null)  {
				if (!fresh || playlistTask.isAppending()) {
					return;
				}
				playlistTask.setAppending(true);
			}
			startPlaylistTask(fresh);
		}
	}

	private void startPlaylistTask(boolean fresh) {
		dirty = false;
		playlistTask = new RefreshTask(this);
		// A task appends when fresh data is asked for or when nothing is loaded yet.
		playlistTask.setAppending(fresh || playlists.isEmpty());
		playlistTask.executeOnExecutor(requestExecutor, new Void[0]);
	}

	private void startUserInfoTask() {
		dirty = false;
		userInfoTask = new LoadPlaylistsTask(this);
		userInfoTask.executeOnExecutor(requestExecutor, new Void[0]);
	}

	public void start() {
		// Runs only when logged in and no load is in progress. If the saved playlists belong to
		// the current uid, loading starts from user info; otherwise everything is reset and
		// playlists load fresh.
		if (AppPreferences.isLoggedIn () && userInfoTask == null && playlistTask == null) {
			if (TextUtils.equals(AppPreferences.getAuthUid(), PlayerPrefs.savedPlaylistsOwner.getString())) {
				startUserInfoTask();
			} else {
				reset();
				startPlaylistTask(true);
			}
		}
	}

	public void addListener(RefreshListener listener) {
		listenerDispatcher.addListener(listener);
	}

	public void removeListener(RefreshListener listener) {
		listenerDispatcher.removeListener(listener);
	}

	public int getMode() {
		return mode;
	}

	@Nullable
	public Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	void dispatch(RefreshEvent event) {
		listenerDispatcher.fire(event);
	}

	public SyncMode getPrimaryRequest() {
		return primaryRequest;
	}

	public SyncMode getSecondaryRequest() {
		return secondaryRequest;
	}

	/**
	 * After a load, applySettings reports whether the import completed. If the mode is still
	 * enabled, a new SyncTask is posted to the main looper after lastChanged milliseconds and then
	 * queued on the request executor.
	 */
	boolean runRequest(final SyncMode mode) throws Exception {
		if (stopped) {
			return true;
		}
		AudioImportProcessRequest importRequest = mode.makeRequestKind();
		AudioImportResult result = (AudioImportResult) LoaderManager.load(context, importRequest, null);
		boolean completed = mode.applySettings(result);
		if (mode.isEnabled()) {
			// retry delay: reset after success, doubled up to an hour after failure
			if (completed) {
				refreshUserInfo();
				// Starting from 2000 ms, failures give 4000, 8000 and so on up to 2,048,000, then
				// cap at 3,600,000. A success refreshes user info and goes back to 2000.
				mode.lastChanged = 2000L;
			} else {
				mode.lastChanged = Math.min(3600000L, mode.lastChanged * 2);
			}
			SyncTask retryTask = new SyncTask(this, mode);
			Runnable runnable = () -> executeRetry(retryTask);
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(runnable, mode.lastChanged);
		}
		return completed;
	}

	private static void executeRetry(SyncTask task) {
		task.executeOnExecutor(requestExecutor, new Void[0]);
	}

	final void refreshUserInfo() throws Exception {
		UserInfo current = userInfo;
		// User info is fetched again only while it is unknown or below 10 tracks.
		if (current == null || current.trackCount < 10) {
			UsersInfoRequest userInfoRequest = new UsersInfoRequest();
			userInfoRequest.setFresh(true);
			// The first element of the fresh users-info result is taken as the current user.
			UserInfo loaded = ((ArrayList<UserInfo>) LoaderManager.load(context, userInfoRequest, null)).get(0);
			userInfo = loaded;
			int oldTrackCount = AppPreferences.getTrackCount();
			AppPreferences.setTrackCount(loaded.trackCount);
			// The popup shows only when a saved count from 1 to 9 rises to 10 or more, e.g. 7 to
			// 12; a saved count of 0 never triggers it. It is posted to the main handler so the
			// activity starts on the main thread.
			if (oldTrackCount > 0 && oldTrackCount < 10 && loaded.trackCount >= 10) {
				MusicApp.getInstance().mainHandler.post(PlayerController::showNowPopup);
			}
		}
	}

	static void showNowPopup() {
		Intent intent = new Intent(MusicApp.getInstance(), NowResidentPopupActivity.class);
		// NEW_TASK is required because the activity is started from the application context, not
		// from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MusicApp.getInstance().startActivity(intent);
	}
}
