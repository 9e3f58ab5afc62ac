/*
 * Runs a music player: it keeps the ordered track list and an optional shuffled copy, picks the
 * next or previous track, and starts playback from a downloaded file or a network link through
 * MediaPlayerHelper. Every change goes through notifyMessage, which posts one coalesced Handler
 * message per kind; HandlerCallback then reads the current TrackInfo and list and calls each
 * PlayerListener. The constructor starts LoadTracksTask, which restores the stored list and the
 * last stopped track; until it finishes, saveTracksState skips writing. Audio focus, errors and
 * the free-listening limit are handled by nested FocusListener, ErrorHandler and
 * MyPlayerHelperListener, which all call back into the same Player.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.lanberen.hlplib.api.ApiManager;
import com.lanberen.hlplib.threading.AsyncTaskCompat;
import com.lanberen.hlplib.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.PlaylistType;
import ru.pelraro.mymusic.api.request.PaginationResponse;
import ru.pelraro.mymusic.api.request.PaginationResponse.LoadMoreHelper;
import ru.pelraro.mymusic.api.request.mw.PlaylistTracksRequest;
import ru.pelraro.mymusic.api.request.mw.RecommendationRequest;
import ru.pelraro.mymusic.api.request.mw.TracksResponse;
import ru.pelraro.mymusic.base.Database;
import ru.pelraro.mymusic.base.Preferences;
import ru.pelraro.mymusic.service.player.proxy.PlayerProxy;
import ru.pelraro.mymusic.service.stats.FlurryHelper;
import ru.pelraro.mymusic.service.stats.PlaylistStat;
import ru.pelraro.mymusic.service.stats.TrackStat;
import ru.pelraro.mymusic.utils.Constants;
import ru.pelraro.mymusic.utils.MwLog;
import ru.pelraro.mymusic.utils.MwUtils;

public final class Player {
	static final String LOG_PREFIX = "Player";
	/**
	 * Number of tracks an unauthorized user may play past 80 percent before play() refuses to
	 * start more; the count lives in Prefs.UNREG_PLAY_COUNT and is raised by
	 * MyPlayerHelperListener.onProgress.
	 */
	public static final int UNREG_LISTEN_TRACK_LIMIT = 10;
	/**
	 * Delay in milliseconds between gaining audio focus and FocusListener restoring full volume
	 * and resuming; a focus loss inside that window cancels the pending resume.
	 */
	public static final int PLAY_RESUME_ON_FOCUS_GAIN_DELAY_MILLIS = 3000;

	/**
	 * Message kinds posted to mHandler; notifyMessage coalesces each kind, so a listener gets one
	 * callback per burst of changes.
	 */
	private static final int MSG_STATE_CHANGED = 1;
	private static final int MSG_TRACKS_CHANGED = 2;
	private static final int MSG_PROGRESS = 3;
	private static final int MSG_BUFFERING = 4;
	private static final int MSG_PARAMETERS_CHANGED = 5;

	/**
	 * ErrorHandler limits: errors closer than ERROR_TIMEOUT apart form one run, a run stops
	 * playback once its count reaches MAX_ERRORS_TO_STOP, and error toasts appear at most once per
	 * TOAST_DELAY.
	 */
	private static final long ERROR_TIMEOUT = 5000;
	private static final int MAX_ERRORS_TO_STOP = 3;
	private static final long TOAST_DELAY = 1000;

	final PlayerService mService;
	final MediaPlayerHelper mPlayer;
	/**
	 * Raw set of PlayerListener; only HandlerCallback iterates it, and release clears it after
	 * pending messages are removed.
	 */
	final Set mListeners;
	final Handler mHandler;

	/**
	 * Track list in insertion order; mShuffleTracks is a shuffled copy used in its place while
	 * shuffle is on. mTracksLocked is true only while listeners are told about list changes, and
	 * checkTracksLock rejects edits during that time.
	 */
	final Tracks mTracks;
	private Tracks mShuffleTracks;
	boolean mTracksLocked;

	/**
	 * Uptime of the last next/prev switch, used to drop repeats within NEXT_PREV_TIMEOUT.
	 */
	private long mLastNextPrevTime;
	private FocusListener mFocusListener;

	/**
	 * Set by release so FocusListener ignores focus callbacks arriving afterwards.
	 */
	boolean mReleased;

	final TrackInfo mTrackInfo;
	final PlaylistInfo mPlaylistInfo;
	final ErrorHandler mErrorHandler;

	private final MediaSessionHelper mSession;
	/**
	 * prev restarts the current track instead of going back once more than 5000 ms have played;
	 * next/prev requests within 300 ms of the last switch are dropped.
	 */
	private static final long REWIND_PREV_POSITION_THRESHOLD = 5 * DateUtils.SECOND_IN_MILLIS;
	private static final long NEXT_PREV_TIMEOUT = 300;

	/**
	 * Non-null while the stored list is loading; saveTracksState checks this to know whether a
	 * loaded list exists. The add task fetches the rest of a playlist and is cancelled whenever
	 * the list is replaced or cleared.
	 */
	LoadTracksTask mLoadTracksTask;
	AddTracksFromPlaylistTask mAddTracksFromPlaylistTask;

	Player(PlayerService service, OnLoadedListener listener) {
		mService = service;
		mPlayer = new MediaPlayerHelper(service, new MyPlayerHelperListener(this));
		mListeners = new HashSet();
		mTracks = new Tracks();
		mTrackInfo = new TrackInfo();
		mPlaylistInfo = new PlaylistInfo();
		mErrorHandler = new ErrorHandler(this);
		mSession = new MediaSessionHelper(service, this);

		// The handler gets no explicit Looper, so it binds to the thread running this constructor
		// and listener callbacks arrive on that thread.
		mHandler = new Handler(new HandlerCallback(this));

		// The list stays empty until this task's onPostExecute fills it.
		mLoadTracksTask = new LoadTracksTask(this, listener);
		mLoadTracksTask.executeQuick();
	}

	void release() {
		// Set first so focus callbacks fired while abandoning focus are ignored. Pending messages
		// go before listeners are cleared, and saveTracksState runs before mTrackInfo.clear
		// because it writes the current track's uuid, duration and position.
		mReleased = true;
		abandonAudioFocus();
		mHandler.removeCallbacksAndMessages(null);
		mSession.release();
		mPlayer.release();
		mListeners.clear();
		saveTracksState();
		mTrackInfo.clear();
		cancelAddTracksFromPlaylist();
	}

	/**
	 * Stores the current track's uuid, duration and position as JSON in Prefs for LoadTracksTask
	 * to restore, or removes that entry when no track is selected, then writes the list to the
	 * database.
	 */
	public void saveTracksState() {
		if (mTrackInfo.hasTrack()) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("uuid", mTrackInfo.getTrack().uuid);
				obj.put("duration", mTrackInfo.getDuration());
				obj.put("position", mTrackInfo.getPosition());
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			MwLog.v(LOG_PREFIX, "Saving track state: " + mTrackInfo.getTrack().uuid);
			Prefs.STOPPED_TRACK_INFO.set(obj.toString());
		} else {
			Prefs.STOPPED_TRACK_INFO.remove();
		}

		// If the load were left running, SaveTracksTask would see the still empty mTracks and
		// remove every stored row.
		if (mLoadTracksTask != null) {
			//tracks not loaded, no need to save
			mLoadTracksTask.cancel(true);
			mLoadTracksTask = null;
		} else {
			new SaveTracksTask(this).executeQuick();
		}
	}

	/**
	 * clearTrack false keeps the selected track and its position, so a later play of the same uuid
	 * resumes from there; only the buffering percent is reset.
	 */
	public void stop(boolean clearTrack) {
		abandonAudioFocus();
		mPlayer.stop();

		if (clearTrack) {
			mTrackInfo.clear();
		} else {
			mTrackInfo.setBufferingPercent(0);
		}

		notifyStateChanged();
	}

	public void stop() {
		stop(false);
	}

	public void play(String uuid) {
		play(uuid, false);
	}

	/**
	 * The limit applies only outside phone-music playlists, off the alpha server, for unauthorized
	 * users, once the stored count reaches 10.
	 */
	public boolean isUnregLimitReached() {
		boolean isPhoneMusic = mPlaylistInfo.getPlaylist() != null && mPlaylistInfo.getPlaylist().getType() == PlaylistType.PHONE_MUSIC;

		return !isPhoneMusic && !Constants.isAlphaServer() && !Preferences.isAuthorized() && Prefs.UNREG_PLAY_COUNT.get() >= UNREG_LISTEN_TRACK_LIMIT;
	}

	public void play(String uuid, boolean seekToCurrentPosition) {
		PlayerTrack newTrack = getTrack(uuid);

		// At the limit the requested track is still selected but stopped. sendBroadcast returns
		// false when no local receiver matches the intent, and a toast is shown instead.
		if (isUnregLimitReached()) {
			if (newTrack != null) {
				mTrackInfo.clear();
				mTrackInfo.setTrack(newTrack);
			}
			stop();
			Intent intent = new Intent(PlayerIntents.ACTION_LISTEN_LIMIT_REACHED);
			if (!LocalBroadcastManager.getInstance(mService).sendBroadcast(intent)) {
				Toast.makeText(mService, R.string.player_unreg_limit_reached, Toast.LENGTH_LONG).show();
			}
		} else {
			Playlist currentPlaylist = getPlaylistInfo().getPlaylist();
			PlaylistStat.playlist(mService, currentPlaylist);

			// Read before the new source starts, so it records whether the player was stopped or
			// paused before this call.
			PlayerState state = mPlayer.getState();

			// error stays a non-zero resource id unless playFile or playUrl succeeds, so the
			// success branch below always has a non-null newTrack.
			int error = R.string.player_error_playback;

			if (newTrack != null) {
				File file;
				String paid = mPlaylistInfo.hasPlayList() ? mPlaylistInfo.getPlaylist().typeId : null;
				// A saved file is used only when one exists for this playlist and track and is not
				// reported lost; otherwise the track's network link is played.
				if ((file = mService.getSavedTracks().getTrackFile(paid, newTrack.mid)) != null && !mService.getSavedTracks().checkFileLost(file)) {
					error = playFile(newTrack.mid, file);
				} else {
					error = playUrl(newTrack.mid, newTrack.getActualLink());
				}
			}

			if (error == 0) {
				requestAudioFocus();

				// Replaying the same track keeps its duration and position, and onPrepared then
				// seeks back to that position; a different track starts at zero.
				boolean sameTrack = mTrackInfo.hasTrack() && TextUtils.equals(mTrackInfo.getTrack().getUniqueId(), newTrack.getUniqueId());
				int savedDuration = mTrackInfo.getDuration();
				int savedPosition = mTrackInfo.getPosition();
				mTrackInfo.clear();
				mTrackInfo.setTrack(newTrack);
				if (sameTrack) {
					mTrackInfo.setDuration(savedDuration);
					mTrackInfo.setPosition(savedPosition);
				}

				cacheNextTracks();

				// With seekToCurrentPosition the earlier stopped or paused state is restored after
				// the source starts, so the track is selected without playing; from PLAYING it
				// keeps playing.
				if (seekToCurrentPosition) {
					switch (state) {
						case STOPPED:
							mPlayer.stop();
							break;
						case PAUSED:
							mPlayer.pause();
							break;
					}
				}

				notifyStateChanged();
			} else {
				mErrorHandler.error(error);
			}

			FlurryHelper.logEvent("Трек.Играть");
		}
	}

	/**
	 * fromHeadset true applies the NEXT_PREV_TIMEOUT debounce; ErrorHandler passes false to skip
	 * it. getNextTrack(null) must run before mTrackInfo.clear because it reads the current uuid.
	 * With no next track, the first track of the play order is chosen, playback stops and play
	 * gets seekToCurrentPosition, so the list returns to its start in the stopped state.
	 */
	final boolean playNext(boolean fromHeadset) {
		if (!fromHeadset || (SystemClock.uptimeMillis() >= mLastNextPrevTime + NEXT_PREV_TIMEOUT)) {
			PlayerTrack nextTrack = getNextTrack(null);
			mTrackInfo.clear();
			boolean seekToCurrentPosition;
			if (nextTrack == null) {
				nextTrack = getPlayTracks().get(0);
				seekToCurrentPosition = true;
				stop();
			} else {
				seekToCurrentPosition = false;
			}
			if (nextTrack != null) {
				mLastNextPrevTime = SystemClock.uptimeMillis();
				play(nextTrack.uuid, seekToCurrentPosition);
				return true;
			}
		}

		return false;
	}

	/**
	 * The public form always debounces.
	 */
	public boolean playNext() {
		return playNext(true);
	}

	/**
	 * Example: 7000 ms into a track, prev calls rewind; at 3000 ms it moves to the previous track,
	 * or to the last one in LIST loop mode, and keeps the player's stopped or paused state.
	 */
	public boolean playPrev() {
		if (SystemClock.uptimeMillis() >= mLastNextPrevTime + NEXT_PREV_TIMEOUT) {
			if (mTrackInfo.hasTrack() && mTrackInfo.getPosition() > REWIND_PREV_POSITION_THRESHOLD) {
				rewind();
			} else {
				PlayerTrack prevTrack = getPrevTrack(null, true);
				if (prevTrack != null) {
					mLastNextPrevTime = SystemClock.uptimeMillis();
					play(prevTrack.uuid, true);
					return true;
				}
			}
		}

		return false;
	}

	public void rewind() {
		mPlayer.rewind();
	}


	/**
	 * The stored position is updated before the seek, so the progress notification already reports
	 * the target.
	 */
	public void seekTo(int position) {
		mTrackInfo.setPosition(position);
		mPlayer.seekTo(position);
		notifyProgress();
	}

	public boolean resume() {
		if (mPlayer.resume()) {
			requestAudioFocus();

			notifyStateChanged();
			return true;
		}
		return false;
	}

	public boolean pause() {
		if (mFocusListener != null) {
			mFocusListener.resetPaused();
		}
		if (mPlayer.pause()) {
			notifyStateChanged();
			return true;
		}
		return false;
	}

	/**
	 * When stopped, it replays the selected track from its kept position, or moves to the next
	 * track if none is selected, and reports success either way.
	 */
	public boolean toggleResumePause() {
		boolean success;
		switch (mPlayer.getState()) {
			case STOPPED:
				if (mTrackInfo.hasTrack()) {
					play(mTrackInfo.getTrack().uuid);
				} else {
					playNext();
				}
				success = true;
				break;
			case PLAYING:
				success = pause();
				break;
			case PAUSED:
				success = resume();
				break;
			default:
				success = false;
				break;
		}

		return success;
	}

	public LoopMode getLoopMode() {
		return Prefs.LOOP_MODE.get();
	}

	public void setLoopMode(LoopMode loopMode) {
		Prefs.LOOP_MODE.set(loopMode);
		notifyParametersChanged();
	}

	/**
	 * Steps through LoopMode.VALUES in order; the modulo wraps the last ordinal back to 0.
	 */
	public void toggleLoopMode() {
		int loopMode = getLoopMode().ordinal();
		loopMode = (loopMode + 1) % LoopMode.VALUES.length;
		setLoopMode(LoopMode.VALUES[loopMode]);
	}

	public boolean isShuffle() {
		return Prefs.SHUFFLE.get();
	}

	/**
	 * Turning shuffle on rebuilds the shuffled order from the current track and the tracks before
	 * it; turning it off drops the shuffled copy.
	 */
	public void setShuffle(boolean shuffle) {
		Prefs.SHUFFLE.set(shuffle);
		shuffleIfNeeded(true, false);

		notifyParametersChanged();
	}

	public void toggleShuffle() {
		setShuffle(!isShuffle());
	}

	/**
	 * Returns 0 on success or a string resource id for ErrorHandler; an empty link or a failed
	 * start gives the no-connection message when the network is down, else the generic playback
	 * one.
	 */
	private int playUrl(String mid, String actualUrl) {
		MwLog.dd("PlayerService", LOG_PREFIX, "playUrl", "url", actualUrl);

		if (!TextUtils.isEmpty(actualUrl)) {
			try {
				mPlayer.play(PlayerProxy.createUrl(mid, actualUrl));
				return 0;
			} catch (IOException e) {
				MwUtils.handleException(e);
			}
		}

		return Utils.isNetworkAvailable(mService) ? R.string.player_error_playback
				: R.string.player_error_no_connection;
	}

	/**
	 * Same contract as playUrl, but a failed local file always gives the generic playback message.
	 */
	private int playFile(String mid, File file) {
		MwLog.dd("PlayerService", LOG_PREFIX, "playFile", "file", file);

		try {
			mPlayer.play(PlayerProxy.createUrl(mid, file.toURI().toString()));
			return 0;
		} catch (IOException e) {
			MwUtils.handleException(e);
		}

		return R.string.player_error_playback;
	}

	/**
	 * Hands up to two upcoming tracks in play order to PlayerProxy.cache, skipping ones already
	 * downloaded; in LIST loop mode the track after the last is the first.
	 */
	private void cacheNextTracks() {
		if (mTrackInfo.hasTrack()) {
			PlayerTrack t1 = getNextTrack(mTrackInfo.getTrack().uuid);
			if (t1 != null) {
				List tracks = new ArrayList(2);
				if (!mService.getSavedTracks().isDownloaded(t1.mid)) {
					tracks.add(t1);
				}
				PlayerTrack t2 = getNextTrack(t1.uuid);
				if (t2 != null && !mService.getSavedTracks().isDownloaded(t2.mid)) {
					tracks.add(t2);
				}

				if (!tracks.isEmpty()) {
					PlayerProxy.cache(mService, (MusicTrack[]) tracks.toArray(new MusicTrack[tracks.size()]));
				}
			}
		}
	}

	/**
	 * Reshuffles with the current track and the ones before it passed as the first tracks of the
	 * new shuffled order.
	 */
	public void addTrack(MusicTrack track) {
		checkTracksLock();
		mTracks.add(new PlayerTrack(track));
		shuffleIfNeeded(true, true);
		notifyTracksChanged();
	}

	public void addTracks(Collection tracks) {
		checkTracksLock();
		for (MusicTrack track : (Collection<MusicTrack>) tracks) {
			mTracks.add(new PlayerTrack(track));
		}
		shuffleIfNeeded(true, true);
		notifyTracksChanged();
	}

	/**
	 * Replaces the list without starting playback: the private overload stops, then playlist info
	 * is cleared and the first track becomes the selected one.
	 */
	public void setTracks(Collection tracks) {
		setTracksAndPlay(tracks, -1, null, -1);
		mPlaylistInfo.clear();
		mTrackInfo.clear();
		mTrackInfo.setTrack(getTrack(0));
		notifyStateChanged();
	}

	public void setTracksAndPlay(Collection tracks, int position) {
		setPlaylistInfo(null, true);
		setTracksAndPlay(tracks, position, null, -1);
	}

	/**
	 * playlist must be non-null, since its typeId is read. With a non-empty typeId and offset >=
	 * 0, the rest of the playlist is fetched in the background from that offset.
	 */
	public void setTracksAndPlay(Collection tracks, int position, Playlist playlist, int offset, boolean savePosition) {
		setPlaylistInfo(playlist, savePosition);
		setTracksAndPlay(tracks, position, playlist.typeId, offset);
	}

	/**
	 * Any running fetch is cancelled before the list is replaced. position -1 means stop instead
	 * of play; otherwise the starting uuid is passed as the first-tracks collection for the
	 * shuffled order.
	 */
	private void setTracksAndPlay(Collection tracks, int position, String paid, int offset) {
		checkTracksLock();
		cancelAddTracksFromPlaylist();
		mTracks.clear();
		for (MusicTrack track : (Collection<MusicTrack>) tracks) {
			mTracks.add(new PlayerTrack(track));
		}
		String uuid = position >= 0 ? mTracks.get(position).uuid : null;
		shuffleIfNeeded(uuid != null ? Collections.singleton(uuid) : null);
		notifyTracksChanged();
		if (position >= 0) {
			play(uuid);
		} else {
			stop();
		}
		if (!TextUtils.isEmpty(paid) && offset >= 0) {
			mAddTracksFromPlaylistTask = new AddTracksFromPlaylistTask(this, paid, offset);
			mAddTracksFromPlaylistTask.executeSlow();
		}
	}

	/**
	 * Removing from both orders keeps the shuffled sequence without a reshuffle.
	 */
	public void removeTrack(String uuid) {
		checkTracksLock();
		mTracks.remove(uuid);
		if (mShuffleTracks != null) {
			mShuffleTracks.remove(uuid);
		}
		notifyTracksChanged();
	}

	public void clearTracks() {
		checkTracksLock();
		cancelAddTracksFromPlaylist();
		mTracks.clear();
		shuffleIfNeeded(false, false);
		notifyTracksChanged();
	}

	public PlayerTrack getTrack(String uuid) {
		return mTracks.get(uuid);
	}

	public PlayerTrack getTrack(int actualIndex) {
		return mTracks.get(actualIndex);
	}

	public PlayerTrack getFirstTrack() {
		return getPlayTracks().getFirst();
	}

	public PlayerTrack getLastTrack() {
		return getPlayTracks().getLast();
	}

	/**
	 * A null uuid means the current track. At the end of the play order the result is null, or the
	 * first track in LIST loop mode.
	 */
	public PlayerTrack getNextTrack(String uuid) {
		if (uuid == null && mTrackInfo.hasTrack()) {
			uuid = mTrackInfo.getTrack().uuid;
		}
		PlayerTrack track = getPlayTracks().getNext(uuid);
		return track == null && getLoopMode() == LoopMode.LIST ? getFirstTrack() : track;
	}

	/**
	 * Wrapping to the last track at the start of the order happens only for navigation; other
	 * callers get null there.
	 */
	public PlayerTrack getPrevTrack(String uuid, boolean fromNavigation) {
		if (uuid == null && mTrackInfo.hasTrack()) {
			uuid = mTrackInfo.getTrack().uuid;
		}
		PlayerTrack track = getPlayTracks().getPrev(uuid);
		return track == null && fromNavigation && getLoopMode() == LoopMode.LIST ? getLastTrack() : track;
	}

	public List getTrackList() {
		return mTracks.asList();
	}

	public List getActualTrackList() {
		return getPlayTracks().asList();
	}

	public int getTrackIndex(String uuid) {
		return mTracks.indexOf(uuid);
	}

	public int getActualTrackIndex(String uuid) {
		return getPlayTracks().indexOf(uuid);
	}

	public int getActualTrackIndex() {
		return mTrackInfo.hasTrack() ? getActualTrackIndex(mTrackInfo.getTrack().uuid) : -1;
	}

	public int getTrackCount() {
		return mTracks.size();
	}

	public boolean hasTracks() {
		return !mTracks.isEmpty();
	}

	public int getAudioSessionId() {
		return mPlayer.getAudioSessionId();
	}

	public void attachAuxEffect(AudioEffect effect) {
		mPlayer.attachAuxEffect(effect);
	}

	private void cancelAddTracksFromPlaylist() {
		if (mAddTracksFromPlaylistTask != null) {
			mAddTracksFromPlaylistTask.cancel(true);
			mAddTracksFromPlaylistTask = null;
		}
	}

	/**
	 * Returns the order that next/prev and caching follow: the shuffled copy while shuffle is on,
	 * else mTracks.
	 */
	private Tracks getPlayTracks() {
		if (isShuffle()) {
			// the shuffled order is built lazily
			if (mShuffleTracks == null) {
				shuffleIfNeeded(true, true);
			}
			return mShuffleTracks;
		}
		return mTracks;
	}

	/**
	 * Rebuilds or drops mShuffleTracks from the shuffle preference; with an empty list an existing
	 * shuffled copy is only emptied. Listeners are notified in every case.
	 */
	private void shuffleIfNeeded(Collection firstTracks) {
		if (isShuffle()) {
			if (mTracks.isEmpty() && mShuffleTracks != null) {
				mShuffleTracks.clear();
			} else {
				mShuffleTracks = mTracks.shuffle(firstTracks);
			}
		} else {
			mShuffleTracks = null;
		}
		notifyTracksChanged();
	}

	/**
	 * Collects uuids passed to the shuffle as first tracks. Example: play order A, B, C, D with C
	 * current and fromStart true walks back C, B, A and reverses to A, B, C; with fromStart false
	 * only C is passed; with keepCurrent false or no current track none are.
	 */
	private void shuffleIfNeeded(boolean keepCurrent, boolean fromStart) {
		if (isShuffle()) {
			if (keepCurrent && mTrackInfo.hasTrack()) {
				List firstTracks = new ArrayList(1);
				PlayerTrack currentTrack = mTrackInfo.getTrack();
				firstTracks.add(currentTrack.uuid);
				if (fromStart) {
					Tracks currentTracks = isShuffle() && mShuffleTracks != null ? mShuffleTracks : mTracks;
					PlayerTrack prevTrack = currentTrack;
					while (true) {
						prevTrack = currentTracks.getPrev(prevTrack.uuid);
						if (prevTrack == null) {
							break;
						}
						firstTracks.add(prevTrack.uuid);
					}
					Collections.reverse(firstTracks);
				}
				shuffleIfNeeded(firstTracks);
			} else {
				shuffleIfNeeded(null);
			}
		} else {
			shuffleIfNeeded(null);
		}
	}

	/**
	 * Throws while HandlerCallback delivers onTrackListChanged, so listeners cannot change the
	 * list they are being handed.
	 */
	private void checkTracksLock() {
		if (mTracksLocked) {
			throw new RuntimeException("Cannot change track list");
		}
	}

	public PlayerState getState() {
		return mPlayer.getState();
	}

	public TrackInfo getTrackInfo() {
		return mTrackInfo;
	}

	public PlaylistInfo getPlaylistInfo() {
		return mPlaylistInfo;
	}

	public void setPlaylistInfo(String paid) {
		mPlaylistInfo.set(paid);
		notifyParametersChanged();
	}

	public void setPlaylistInfo(Playlist playlist, boolean savePosition) {
		mPlaylistInfo.set(playlist, savePosition);
		notifyParametersChanged();
	}

	public void clearPlaylistInfo() {
		mPlaylistInfo.clear();
		notifyParametersChanged();
	}

	public float getActualPositionFactor() {
		return mPlayer.getCurrentPositionFactor();
	}

	void registerListener(PlayerListener listener) {
		if (listener != null) {
			mListeners.add(listener);
		}
	}

	void unregisterListener(PlayerListener listener) {
		if (listener != null) {
			mListeners.remove(listener);
		}
	}

	/**
	 * Each call asks the system for focus and feeds the result to FocusListener as a focus change:
	 * granted schedules the delayed volume restore and resume, refused pauses at once.
	 */
	public void requestAudioFocus() {
		MwLog.dd("PlayerService", LOG_PREFIX, "requestAudioFocus");

		if (mFocusListener == null) {
			mFocusListener = new FocusListener(this);
		}

		int result = Utils.getAudioManager(mService).requestAudioFocus(mFocusListener,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);

		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			mFocusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		} else {
			mFocusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		}
	}

	/**
	 * Dropping the listener means the next request creates a fresh one with its paused flag
	 * cleared.
	 */
	private void abandonAudioFocus() {
		MwLog.dd("PlayerService", LOG_PREFIX, "abandonAudioFocus");

		if (mFocusListener != null) {
			Utils.getAudioManager(mService).abandonAudioFocus(mFocusListener);
			mFocusListener = null;
		}
	}

	/**
	 * Removing a pending message of the same kind coalesces bursts; listeners read the current
	 * state when the message is handled, so dropping the older message loses nothing.
	 */
	private void notifyMessage(int msg) {
		mHandler.removeMessages(msg);
		Message.obtain(mHandler, msg).sendToTarget();
	}

	/**
	 * The media session is updated synchronously; listeners hear later through the handler.
	 */
	private void notifyStateChanged() {
		mSession.update();
		notifyMessage(MSG_STATE_CHANGED);
	}

	private void notifyTracksChanged() {
		notifyMessage(MSG_TRACKS_CHANGED);
	}

	final void notifyProgress() {
		notifyMessage(MSG_PROGRESS);
	}

	final void notifyBuffering() {
		notifyMessage(MSG_BUFFERING);
	}

	private void notifyParametersChanged() {
		notifyMessage(MSG_PARAMETERS_CHANGED);
	}

	/**
	 * Receives MediaPlayerHelper events and turns them into track info updates, listening counts,
	 * statistics and error handling.
	 */
	static class MyPlayerHelperListener implements MediaPlayerHelper.MediaPlayerHelperListener {
		/**
		 * mids already counted since the last onPrepared, so each preparation adds at most one to
		 * the unregistered count and sends at most one statistic.
		 */
		private String mLastUnregMid;
		private String mLastStatMid;
		final Player player;

		MyPlayerHelperListener(Player player) {
			this.player = player;
		}

		/**
		 * Both markers reset here, so replaying a track counts again. A stored position above
		 * zero, restored by LoadTracksTask or kept by play for the same track, is sought to once
		 * the duration is known.
		 */
		public void onPrepared(int duration) {
			mLastUnregMid = null;
			mLastStatMid = null;
			player.mTrackInfo.setDuration(duration);

			if (player.mTrackInfo.getPosition() > 0) {
				player.seekTo(player.mTrackInfo.getPosition());
			}

			player.notifyProgress();
			player.notifyBuffering();
		}

		/**
		 * When playNext returns false, the first track is started and then stopped, leaving it
		 * selected without sound.
		 */
		public void onCompleted() {
			if (!player.playNext()) {
				PlayerTrack firstTrack = player.getFirstTrack();
				if (firstTrack != null) {
					player.play(firstTrack.uuid);
				}
				player.stop();
			}
		}

		/**
		 * Maps extra to a message: unsupported and timed out have their own; any other is a
		 * download error, the wifi-only variant when that preference is set, or no-connection when
		 * the network is down.
		 */
		public void onError(int what, int extra) {
			MwLog.e("PlayerService", "onError", "what", what, "extra", extra);
			int res;

			switch (extra) {
				case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
					res = R.string.player_error_playback_not_valid;
					break;
				case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
					res = R.string.player_error_playback_timed_out;
					break;
				default:
					if (Utils.isNetworkAvailable(player.mService)) {
						res = Preferences.isWifiOnly() ?
								R.string.player_error_download_wifi_only
								: R.string.player_error_download;
					} else {
						res = R.string.player_error_no_connection;
					}
					break;
			}

			player.mErrorHandler.error(res);
		}

		/**
		 * Example: an unauthorized user on a non-phone track passing 80 percent adds one to
		 * UNREG_PLAY_COUNT; an authorized user passing 51 percent sends one TrackStat with the
		 * percent reached.
		 */
		public void onProgress(int currentPosition) {
			player.mTrackInfo.setPosition(currentPosition);

			int percent = player.mTrackInfo.getPositionPercent();
			if (percent >= 80 && !Constants.isAlphaServer() && !Preferences.isAuthorized()) {
				String mid = player.mTrackInfo.getTrack().mid;
				if (!mid.contains("phone_track_")) {
					if (!TextUtils.equals(mLastUnregMid, mid)) {
						Prefs.UNREG_PLAY_COUNT.add(1);
						mLastUnregMid = mid;
					}
				}
			}

			if (percent >= 51 && Preferences.isAuthorized()) {
				MusicTrack track = player.mTrackInfo.getTrack();
				if (!TextUtils.equals(mLastStatMid, track.mid)) {
					TrackStat.track(player.mService, track, percent);
					mLastStatMid = track.mid;
				}
			}

			player.notifyProgress();
		}

		public void onBufferingProgress(int bufferingPercent) {
			player.mTrackInfo.setBufferingPercent(bufferingPercent);
			player.notifyBuffering();
		}

		/**
		 * Answers the helper's looping query: true only in TRACK loop mode.
		 */
		public boolean isLooping() {
			return player.getLoopMode() == LoopMode.TRACK;
		}
	}

	/**
	 * Fetches the rest of a playlist and appends it through addTracks. Recommended playlists are
	 * read page by page, at most 30 pages, stopping at an empty page; others use LoadMoreHelper
	 * from the given offset in pages of 100. The 1000 cap is checked before each page, so 950
	 * tracks plus a page of 100 gives 1050. Any exception ends fetching but keeps what was
	 * collected.
	 */
	static class AddTracksFromPlaylistTask extends AsyncTaskCompat<Void, Void, Collection> {
		final Player player;
		private final Context mContext;
		private final String mPaid;
		private final int mOffset;

		public AddTracksFromPlaylistTask(Player player, String paid, int offset) {
			this.player = player;
			mPaid = paid;
			mOffset = offset;

			mContext = player.mService.getApplicationContext();
		}

		@Override
		protected Collection doInBackground(Void... params) {
			Collection result = new ArrayList();
			try {
				if (Playlist.typeOfId(mPaid) == PlaylistType.RECOMMENDED) {
					int limit = 30;
					for (int i = 0; i < limit && result.size() < 1000 && !isCancelled(); i++) {
						RecommendationRequest request = new RecommendationRequest(mContext, i, player.mPlaylistInfo.getPlaylist(), result);
						PaginationResponse<TracksResponse> response = ApiManager.execute(mContext, request, null);
						if (response.data.getTracks().isEmpty()) {
							break;
						}
						result.addAll(response.data.getTracks());
					}
				} else {
					LoadMoreHelper loadMoreHelper = new LoadMoreHelper(mOffset);
					while (loadMoreHelper.canLoadMore() && result.size() < 1000 && !isCancelled()) {
						PlaylistTracksRequest request = new PlaylistTracksRequest(mContext, mPaid, 100, loadMoreHelper.getOffset());
						PaginationResponse<TracksResponse> response = ApiManager.execute(mContext, request, null);
						if (loadMoreHelper.check(response.data.getTracks())) {
							result.addAll(response.data.getTracks());
						}
					}
				}
			} catch (Exception e) {
				MwUtils.handleException(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Collection result) {
			super.onPostExecute(result);
			// Clearing the field marks the fetch finished before the list changes.
			player.mAddTracksFromPlaylistTask = null;
			if (!result.isEmpty()) {
				player.addTracks(result);
			}
		}
	}

	/**
	 * Shows a throttled toast for each playback error and decides whether to skip to the next
	 * track or stop.
	 */
	static class ErrorHandler {
		private long mLastTime;
		private int mErrorCount;
		private long mLastErrorTime;
		final Player player;

		ErrorHandler(Player player) {
			this.player = player;
		}

		public void error(int res) {
			final long time = SystemClock.uptimeMillis();

			if (time >= mLastTime + TOAST_DELAY) {
				Toast.makeText(player.mService, res, Toast.LENGTH_LONG).show();
				mLastTime = time;
			}

			// Stops instead of skipping when errors come too fast, when the error is a connection
			// one, or when no next track could be started.
			if (!canPlayNext() || isFatalError(res) || !player.playNext(false)) {
				player.stop();
			}
		}

		/**
		 * Connection errors stop playback at once instead of trying another track.
		 */
		private boolean isFatalError(int res) {
			switch (res) {
				case R.string.player_error_no_connection: //fall through
				case R.string.player_error_download_wifi_only:
					return true;
				default:
					return false;
			}
		}

		/**
		 * Example: errors at 10, 11, 12 and 13 seconds of uptime. The first, more than 5000 ms
		 * after any earlier error, resets the count; the next two give counts 1 and 2, both below
		 * 3; the fourth gives 3 and stops. mLastErrorTime is updated on every call, so each close
		 * error extends the run.
		 */
		private boolean canPlayNext() {
			final long time = SystemClock.uptimeMillis();

			try {
				if (time >= mLastErrorTime + ERROR_TIMEOUT) {
					mErrorCount = 0;
					return true;
				}

				return ++mErrorCount < MAX_ERRORS_TO_STOP;
			} finally {
				mLastErrorTime = time;
			}
		}
	}

	/**
	 * Pauses on focus loss, ducks volume to 0.2 on a duckable loss and, after a delay, restores
	 * full volume on gain, resuming only if a focus loss caused the pause.
	 */
	static class FocusListener implements AudioManager.OnAudioFocusChangeListener {
		/**
		 * True only when a focus loss paused playback; pause() clears it first, so a user pause is
		 * not undone by a later gain.
		 */
		boolean mPaused;
		Runnable playResumeRunnable;
		final Player player;

		FocusListener(final Player player) {
			this.player = player;
			playResumeRunnable = new Runnable() {
				@Override
				public void run() {
					MwLog.dd("PlayerService", Player.LOG_PREFIX, "Audio focus gain");
					FocusListener.this.player.mPlayer.setVolume(1.0f);

					if (mPaused) {
						mPaused = false;
						FocusListener.this.player.resume();
					}
				}
			};
		}

		@Override
		public void onAudioFocusChange(int focusChange) {
			if (!player.mReleased) {
				switch (focusChange) {
					case AudioManager.AUDIOFOCUS_GAIN:
						player.mHandler.postDelayed(playResumeRunnable,
								Player.PLAY_RESUME_ON_FOCUS_GAIN_DELAY_MILLIS);
						break;
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
						MwLog.dd("PlayerService", Player.LOG_PREFIX, "Audio focus loss can duck");
						player.mPlayer.setVolume(0.2f);
						break;
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					case AudioManager.AUDIOFOCUS_LOSS:
						MwLog.dd("PlayerService", Player.LOG_PREFIX, "Audio focus loss");
						player.mHandler.removeCallbacks(playResumeRunnable);
						// pause() resets mPaused and returns whether it paused, so the flag ends
						// true only when playback was actually paused here.
						mPaused = player.pause();
						break;
				}
			}
		}

		public void resetPaused() {
			mPaused = false;
		}
	}

	/**
	 * Dispatches coalesced messages to listeners, reading state at delivery time.
	 */
	static class HandlerCallback implements Handler.Callback {
		final Player player;

		HandlerCallback(Player player) {
			this.player = player;
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_STATE_CHANGED:
					PlayerState state = player.mPlayer.getState();
					for (PlayerListener l : (Set<PlayerListener>) player.mListeners) {
						l.onStateChanged(state, player.mTrackInfo);
					}
					return true;
				case MSG_TRACKS_CHANGED:
					List tracks = player.getTrackList();
					// The list is locked while listeners run and unlocked in finally even if one
					// throws.
					player.mTracksLocked = true;
					try {
						for (PlayerListener l : (Set<PlayerListener>) player.mListeners) {
							l.onTrackListChanged(tracks);
						}
					} finally {
						player.mTracksLocked = false;
					}
					return true;
				case MSG_PROGRESS:
					for (PlayerListener l : (Set<PlayerListener>) player.mListeners) {
						l.onProgress(player.mTrackInfo);
					}
					return true;
				case MSG_BUFFERING:
					for (PlayerListener l : (Set<PlayerListener>) player.mListeners) {
						l.onBufferingProgress(player.mTrackInfo);
					}
					return true;
				case MSG_PARAMETERS_CHANGED:
					for (PlayerListener l : (Set<PlayerListener>) player.mListeners) {
						l.onParametersChanged();
					}
					return true;
			}
			return false;
		}
	}

	/**
	 * Restores playlist info, ignoring an IOException, and loads the stored track list; on
	 * completion it replaces mTracks, reselects the stopped track with its duration and position,
	 * and then calls the loaded listener.
	 */
	static class LoadTracksTask extends AsyncTaskCompat<Void, Void, List> {
		final Player player;
		private final OnLoadedListener mListener;

		LoadTracksTask(Player player, OnLoadedListener listener) {
			this.player = player;
			mListener = listener;
		}

		@Override
		protected List doInBackground(Void... voids) {
			try {
				player.mPlaylistInfo.restore();
			} catch (IOException ignored) {
			}
			return PlayerTrack.PROVIDER.loadTracks();
		}

		@Override
		protected void onPostExecute(List tracks) {
			super.onPostExecute(tracks);
			// Nulling the field marks loading done, which lets saveTracksState write the list from
			// now on.
			player.mLoadTracksTask = null;
			player.mTracks.clear();
			player.mTracks.addAll(tracks);

			if (Prefs.STOPPED_TRACK_INFO.has()) {

				try {
					JSONObject obj = new JSONObject(Prefs.STOPPED_TRACK_INFO.get());
					// A saved uuid no longer in the list leaves no track selected.
					PlayerTrack track = player.getTrack(obj.optString("uuid"));
					if (track != null) {
						MwLog.v(Player.LOG_PREFIX, "Restore track state " + track.uuid);
						player.mTrackInfo.setTrack(track);
						player.mTrackInfo.setDuration(obj.optInt("duration"));
						player.mTrackInfo.setPosition(obj.optInt("position"));
					} else {
						MwLog.w(Player.LOG_PREFIX, "Restore track state: null");
					}
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}

			if (mListener != null) {
				mListener.onPlayerLoaded();
			}
		}
	}

	interface OnLoadedListener {
		public void onPlayerLoaded();
	}

	public interface PlayerListener {
		public void onStateChanged(PlayerState state, TrackInfo currentInfo);
		public void onTrackListChanged(List tracks);
		public void onProgress(TrackInfo currentInfo);
		public void onBufferingProgress(TrackInfo currentInfo);
		public void onParametersChanged();
	}

	/**
	 * In one database transaction, stored tracks missing from the current list are removed and
	 * each current track is saved with its index as position; playlist info is saved afterwards,
	 * with IO and JSON errors ignored.
	 */
	static class SaveTracksTask extends AsyncTaskCompat<Void, Void, Void> {
		final Player player;

		SaveTracksTask(Player player) {
			this.player = player;
		}

		@Override
		protected Void doInBackground(Void... params) {
			SQLiteDatabase db = Database.get();
			db.beginTransaction();
			try {
				List tracks = player.mTracks.asList();
				Set validKeys = new HashSet();
				for (Object o : tracks) {
					PlayerTrack t = (PlayerTrack) o;
					validKeys.add(t.getId());
				}
				for (PlayerTrack t : (Collection<PlayerTrack>) PlayerTrack.PROVIDER.getAll()) {
					if (!validKeys.contains(t.getId())) {
						t.remove();
					}
				}
				for (int i = 0; i < tracks.size(); ++i) {
					PlayerTrack t = (PlayerTrack) tracks.get(i);
					t.position = i;
					t.save();
				}

				// Without this mark endTransaction rolls back, so an exception in any remove or
				// save discards all of them.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}

			try {
				player.mPlaylistInfo.save();
			} catch (IOException | JSONException ignored) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Playlist info is cleared in memory once it has been written.
			player.mPlaylistInfo.clear();

		}
	}
}
