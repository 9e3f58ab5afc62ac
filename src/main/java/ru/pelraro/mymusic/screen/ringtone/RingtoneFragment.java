/*
 * Loads one track into a cache file and lets the user pick a stretch of it on a scrolling timeline
 * that sits under a range slider. The chosen stretch can be previewed in a loop, and it can be cut
 * into a small file that a background task sets as the ringtone under a title the user types.
 * Loading starts once the player service connects. Slider values are millisecond offsets from
 * mViewportStart, which updateSelection reads from the timeline item under the slider's left edge,
 * and the two together give mSelection. mSelection feeds makeSmallFile, then either playFile for a
 * preview or, after the permission checks and the title dialog, setRingtoneAsync. The fragment is
 * retained, so the player, the cached files and their tasks outlive view recreation, and
 * finishAndClearCache ends the screen and empties the cache folder.
 */
package ru.pelraro.mymusic.screen.ringtone;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanberen.hlplib.http.downloadfile.DownloadFile;
import com.lanberen.hlplib.http.downloadfile.DownloadFileListener;
import com.lanberen.hlplib.threading.AsyncTaskCompat;
import com.lanberen.hlplib.threading.AsyncTaskManager;
import com.lanberen.hlplib.threading.Priority;
import com.lanberen.hlplib.threading.SimpleResultAsyncTaskListener;
import com.lanberen.hlplib.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.florescu.android.rangeseekbar.RangeSeekBar;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ErrorHandler;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.base.BaseDialogFragment;
import ru.pelraro.mymusic.base.PlayerBindingFragment;
import ru.pelraro.mymusic.service.player.SavedTrack;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.MwUtils;
import ru.pelraro.mymusic.utils.RingtoneMaker;
import ru.pelraro.mymusic.utils.SimpleTextWatcher;
import ru.pelraro.mymusic.utils.UiUtils;

/**
 * Only LoadTask and SetRingtoneTask are attached with this fragment as the progress listener, and
 * both progress callbacks are left empty.
 */
public class RingtoneFragment extends PlayerBindingFragment implements AsyncTaskManager.AsyncTaskManagerProgressListener
{
private static final int REQ_CODE_PERMISSION_STORAGE = 100;
private static final int REQ_CODE_PERMISSION_SETTINGS = 101;
/**
 * The span in milliseconds that the full slider width stands for; MathHelper converts between
 * pixels and milliseconds with it, and makeSmallFile accepts cuts up to MAX_DURATION + 1000 ms.
 */
private static final int MAX_DURATION = 30000;
private static final String EXTRA_MIN = MwUtils.formatExtra(RingtoneFragment.class, "MIN");
private static final String EXTRA_MAX = MwUtils.formatExtra(RingtoneFragment.class, "MAX");
private static final String EXTRA_VIEWPORT_START = MwUtils.formatExtra(RingtoneFragment.class, "VIEWPORT_START");
/**
 * Pixel width of one regular timeline item; each such item stands for 10 seconds of track.
 */
int mTimelineItemWidth;
float mOneDp;
int mRingtoneRangeSeekerWidth;
RecyclerView mRecyclerView;
private boolean mFirstConnected;
private MusicTrack mTrack;
private RangeSeekBar mSlider;
private TextView mDurationTextView;
private ImageButton mButtonPlay;
private ProgressBar mProgressBarPlay;
Button mButtonSet;
ProgressBar mProgressBarSet;
View mProgressThumb;
LinearLayoutManager mLayoutManager;
MediaPlayer mPlayer;
private Handler mReleasePlayerHandler;
File mFileFull;
/**
 * Real track length in ms that LoadTask measured; duration() prefers it over the track's nominal
 * length once mFileFull is set.
 */
long mDurationFull;
File mFileSmall;
/**
 * Flipped on each cut so consecutive small files alternate between two names.
 */
private boolean mSwapper;
/**
 * Range in ms on the full track that the slider and timeline currently select; updateSelection
 * rewrites it.
 */
private final SelectionRange mSelection = new SelectionRange();
/**
 * Range in ms on the full track that the current player's file was cut from; makeSmallFile and
 * restartPlaying compare it with mSelection to tell whether a new cut is needed.
 */
final SelectionRange mPlayingSelection = new SelectionRange();
/**
 * Track time in ms at the slider's left edge, derived from the timeline scroll; it is saved in
 * onSaveInstanceState to restore the scroll.
 */
private int mViewportStart;
/**
 * Reused buffer for each getLocationOnScreen call in updateSelection.
 */
private final int[] mTempPoint = new int[2];
private TimelineAdapter mTimelineAdapter;
/**
 * Holds a reference back to this fragment, because padding() and the conversions read the live
 * RecyclerView width and seekbar width.
 */
final MathHelper MATH = new MathHelper(this);
/**
 * Current playback point in ms on the full track; layoutProgress turns it into the thumb position.
 */
float mPlayPosition;
/**
 * Progress poller: it reads the player position, moves the thumb and reposts itself every 100 ms;
 * it ends on its own once releasePlayer sets mPlayer to null.
 */
final Runnable mProgressTimer = new Runnable()
{
	@Override
	public void run()
	{
		if (mPlayer != null)
		{
			// The small file begins at mPlayingSelection.start, so that offset is added; for
			// example, a start of 42000 with the player at 1500 gives 43500.
			mPlayPosition = mPlayingSelection.start + mPlayer.getCurrentPosition();
			Log.d("RINGTONE", "" + mPlayPosition);
			layoutProgress();
			mProgressThumb.postDelayed(this, 100);
		}
	}
};

@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	Resources resources = getResources();
	mTimelineItemWidth = resources.getDimensionPixelSize(R.dimen.ringtone_timeline_item_width);
	mOneDp = resources.getDisplayMetrics().density;
	mRingtoneRangeSeekerWidth = resources.getDimensionPixelSize(R.dimen.ringtone_range_seekbar_width);
	// Retaining the instance keeps mPlayer, both files and the attached tasks alive across
	// configuration changes, while attachView and onViewCreated rebind the new views.
	setRetainInstance(true);
	setBindingState(true, false);
	// The track to cut comes from the activity's arguments and must be present, since later steps
	// read mTrack.mid and mTrack.duration.
	mTrack = getArguments().getParcelable(RingtoneActivity.EXTRA_TRACK);
	mTimelineAdapter = new TimelineAdapter(this);
}

@Override
public void onDestroy()
{
	// Cancelling first means an unfinished load cannot set mFileFull after the files below are
	// deleted.
	getAsyncTaskManager().cancel(LoadTask.class);
	if (mReleasePlayerHandler != null)
	{
		// Drops a pending delayed release from onStop, because the player is released right here.
		mReleasePlayerHandler.removeCallbacksAndMessages(null);
	}
	releasePlayer();
	removeFileFull();
	removeFileSmall();
	super.onDestroy();
}

@Override
public void onSaveInstanceState(Bundle outState)
{
	super.onSaveInstanceState(outState);
	// The slider holds Integer values in ms relative to mViewportStart; they and the viewport
	// start are restored in onViewCreated.
	outState.putInt(EXTRA_MIN, (Integer) mSlider.getSelectedMinValue());
	outState.putInt(EXTRA_MAX, (Integer) mSlider.getSelectedMaxValue());
	outState.putInt(EXTRA_VIEWPORT_START, mViewportStart);
}

@Nullable
@Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle args)
{
	return inflater.inflate(R.layout.screen_ringtone, container, false);
}

@Override
public void attachView(View view)
{
	super.attachView(view);
	mSlider = (RangeSeekBar) Utils.findViewById(view, R.id.seekbar);
	mDurationTextView = (TextView) Utils.findViewById(view, R.id.text_duration);
	mButtonPlay = (ImageButton) Utils.findViewById(view, R.id.button_play);
	mProgressBarPlay = (ProgressBar) Utils.findViewById(view, R.id.progress_play);
	mProgressBarSet = (ProgressBar) Utils.findViewById(view, R.id.progress_set);
	mButtonSet = (Button) Utils.findViewById(view, R.id.button_set);
	mRecyclerView = (RecyclerView) Utils.findViewById(view, R.id.recycler);
	mProgressThumb = Utils.findViewById(view, R.id.progress_thumb);
}

@Override
public void onViewCreated(final View view, @Nullable Bundle savedInstanceState)
{
	super.onViewCreated(view, savedInstanceState);
	mSlider.setNotifyWhileDragging(true);
	mSlider.setOnRangeSeekBarChangeListener(mOnSelectionChangedListener);
	mSlider.setOnTouchListener(mOnTouchListener);
	mButtonPlay.setOnClickListener(new PlayButtonOnClickListener(this));
	mButtonSet.setOnClickListener(new SetButtonOnClickListener(this));
	mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
	mRecyclerView.setLayoutManager(mLayoutManager);
	mRecyclerView.setAdapter(mTimelineAdapter);
	mRecyclerView.addOnScrollListener(mOnSelectionChangedListener);
	mRecyclerView.setOnTouchListener(mOnTouchListener);
	// -1 marks a fresh start, and only a saved, non-negative value triggers the scroll restore in
	// the layout callback.
	final int viewportStart;
	if (savedInstanceState == null)
	{
		// On a fresh start the whole slider is selected; onUpdateDuration later lowers the maximum
		// if the track is shorter.
		mSlider.setSelectedMaxValue(mSlider.getAbsoluteMaxValue());
		viewportStart = -1;
	}
	else
	{
		mSlider.setSelectedMinValue(savedInstanceState.getInt(EXTRA_MIN));
		mSlider.setSelectedMaxValue(savedInstanceState.getInt(EXTRA_MAX));
		viewportStart = savedInstanceState.getInt(EXTRA_VIEWPORT_START);
	}
	view.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
	{
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom,
				int oldLeft, int oldTop, int oldRight, int oldBottom)
		{
			// The listener removes itself so it runs once, on the first layout, when the
			// RecyclerView width that padding() needs is known.
			v.removeOnLayoutChangeListener(this);
			layoutProgress();
			if (viewportStart >= 0)
			{
				// Converts the saved viewport start to a scroll offset and then to an item index
				// and offset. For example, with a 100 px item, 50 px padding and px(viewportStart)
				// = 370, scrollPosition is 320, so it scrolls to item 5 with an offset of 80.
				int scrollPosition = MATH.px(viewportStart) - MATH.padding();
				mLayoutManager.scrollToPositionWithOffset(
						scrollPosition / mTimelineItemWidth + 2,
						mTimelineItemWidth - scrollPosition % mTimelineItemWidth);
			}
		}
	});
}

@Override
public void onStart()
{
	super.onStart();
	if (mReleasePlayerHandler != null)
	{
		mReleasePlayerHandler.removeCallbacksAndMessages(null);
	}
}

@Override
public void onStop()
{
	super.onStop();
	if (mPlayer != null)
	{
		// Release is delayed by 750 ms, and onStart cancels it, so a stop followed quickly by a
		// start keeps the preview playing.
		mReleasePlayerHandler = new Handler(Looper.getMainLooper());
		mReleasePlayerHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				releasePlayer();
				updateViews();
			}
		}, 750);
	}
}

@Override
public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
		@NonNull int[] grantResults)
{
	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	if (requestCode == REQ_CODE_PERMISSION_STORAGE)
	{
		// An empty result array, as on a cancelled request, counts as denied.
		boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		if (granted)
		{
			setupRingtone();
		}
		else
		{
			Toast.makeText(getActivity(), R.string.permission_view_of_storage_is_required, Toast.LENGTH_LONG).show();
		}
	}
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data)
{
	super.onActivityResult(requestCode, resultCode, data);
	// Settings.System.canWrite exists only from API 23; on success setupRingtone runs again and
	// re-checks both permissions before showing the title dialog.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
	{
		switch (requestCode)
		{
			case REQ_CODE_PERMISSION_SETTINGS:
				if (Settings.System.canWrite(getActivity()))
				{
					setupRingtone();
				}
				break;
		}
	}
}

@Override
public void onServiceConnected()
{
	super.onServiceConnected();
	// The flag lives in the retained instance, so the service's own track is paused only on the
	// first connection, not on each reconnect after recreation.
	if (!mFirstConnected)
	{
		mFirstConnected = true;
		getPlayerTrack().pause();
	}
	// The load runs only while no full file exists, so a reconnect after recreation reuses the
	// file already loaded.
	if (mFileFull == null)
	{
		MusicTrack track;
		// When the track is not already a SavedTrack, the player state is searched by mid for a
		// saved copy, so LoadTask can decode a local file instead of downloading.
		if (mTrack instanceof SavedTrack)
		{
			track = mTrack;
		}
		else
		{
			MusicTrack savedTrack = getPlayerState().findTrack(mTrack.mid);
			track = savedTrack == null ? mTrack : savedTrack;
		}
		getAsyncTaskManager().attach(new LoadTask(getActivity(), track), new SimpleResultAsyncTaskListener<LoadTaskResult>()
		{
			@Override
			public void onFinished(LoadTaskResult loadTaskResult, Exception error)
			{
				super.onFinished(loadTaskResult, error);
				if (error != null)
				{
					ErrorHandler.showErrorToast(getActivity(), error);
					// A failed load shows the error, then finishes the activity and empties the
					// cache folder.
					finishAndClearCache();
				}
				else
				{
					mFileFull = loadTaskResult.file;
					mDurationFull = loadTaskResult.duration;
					onUpdateDuration();
					updateViews();
				}
			}

			@Override
			public void onCancelled(LoadTaskResult loadTaskResult, Exception e)
			{
				super.onCancelled(loadTaskResult, e);
				finishAndClearCache();
			}
		}, this).executeSlow();
	}
	// These run at once, before the load finishes, using the nominal duration from duration(); the
	// load callback repeats them with the measured length.
	onUpdateDuration();
	updateViews();
}

@Override
public void onShowProgress()
{

}

@Override
public void onHideProgress()
{

}

/**
 * Rebuilds the timeline for the current duration and pulls the slider maximum down to it, so the
 * selection never runs past the track end.
 */
final void onUpdateDuration()
{
	int duration = duration();
	mTimelineAdapter.setDuration(duration);
	if ((Integer) mSlider.getSelectedMaxValue() > duration)
	{
		mSlider.setSelectedMaxValue(duration);
	}
}

final void onTitleEntered(String title)
{
	// Cuts the current selection first; the spinner replaces the set button only when a small file
	// is ready.
	if (mFileFull != null && makeSmallFile())
	{
		mProgressBarSet.setVisibility(View.VISIBLE);
		mButtonSet.setVisibility(View.INVISIBLE);
		setRingtoneAsync(title);
	}
}

private void setRingtoneAsync(String title)
{
	// The task gets the small file as it is at this moment; on success the screen finishes and the
	// cache folder is emptied, and on failure only a toast is shown and the button comes back.
	getAsyncTaskManager().attach(new SetRingtoneTask(getActivity(), mFileSmall, mTrack, title),
			new SimpleResultAsyncTaskListener<Void>()
			{
				@Override
				public void onFinished(Void aVoid, Exception error)
				{
					super.onFinished(aVoid, error);
					mProgressBarSet.setVisibility(View.GONE);
					mButtonSet.setVisibility(View.VISIBLE);
					if (error == null)
					{
						Toast.makeText(getActivity(), R.string.ringtone_is_set, Toast.LENGTH_SHORT).show();
						finishAndClearCache();
						// Logs a stats event under a fixed event name.
						FlurryStats.logEvent("Рингтон. Установлен");
					}
					else
					{
						Toast.makeText(getActivity(), R.string.error_error_occured, Toast.LENGTH_LONG).show();
					}
				}
			}, this).executeQuick();
}

final void updateViews()
{
	if (isViewCreated())
	{
		// Play, set and duration controls show only once the full file is loaded, and the play
		// spinner shows only while LoadTask is attached.
		boolean hasFile = mFileFull != null;
		updateSeekBarTextViews();
		mButtonPlay.setVisibility(hasFile ? View.VISIBLE : View.INVISIBLE);
		boolean hasLoadTask = getAsyncTaskManager().hasTask(LoadTask.class);
		mProgressBarPlay.setVisibility(hasLoadTask ? View.VISIBLE : View.INVISIBLE);
		mButtonSet.setVisibility(hasFile ? View.VISIBLE : View.INVISIBLE);
		mDurationTextView.setVisibility(hasFile ? View.VISIBLE : View.INVISIBLE);
		updatePlayButton();
	}
}

private void updatePlayButton()
{
	if (isViewCreated())
	{
		// The button's tag stores the last state shown, so an icon or animation is applied only
		// when playback state actually changes.
		boolean playing = mPlayer != null;
		Boolean oldPlaying = (Boolean) mButtonPlay.getTag();
		Boolean needSetNewState;
		// needSetNewState is true when the player has stopped and false when it has started, and
		// it stays null when the state has not changed.
		if (playing && (oldPlaying == null || !oldPlaying))
		{
			needSetNewState = false;
		}
		else if (!playing && (oldPlaying == null || oldPlaying))
		{
			needSetNewState = true;
		}
		else
		{
			needSetNewState = null;
		}
		if (needSetNewState != null)
		{
			// With no tag yet, the first draw gets a static icon; later changes play the
			// transition animation chosen by the same flag.
			if (oldPlaying == null)
			{
				int attr = needSetNewState ?
						R.attr.playerNotificationResourcePauseIcon :
						R.attr.playerNotificationResourcePlayIcon;
				mButtonPlay.setImageResource(MwUtils.getAttrResId(getActivity(), attr));
			}
			else
			{
				int attr = needSetNewState ?
						R.attr.player_toolbar_playing_to_pause_animation :
						R.attr.player_toolbar_pause_to_playing_animation;
				int drawableResId = MwUtils.getAttrResId(getActivity(), attr);
				AnimationDrawable animation = (AnimationDrawable) Utils.getDrawable(getActivity(), drawableResId);
				mButtonPlay.setImageDrawable(animation);
				animation.start();
			}
		}
		mButtonPlay.setTag(playing);
		// The word beside the button (its row's second child) says what a tap does, and shows with it.
		TextView playLabel = (TextView) ((ViewGroup) mButtonPlay.getParent()).getChildAt(1);
		playLabel.setText(playing ? R.string.ringtone_stop : R.string.ringtone_listen);
		playLabel.setVisibility(mButtonPlay.getVisibility());
	}
}

private void updateSeekBarTextViews()
{
	// Integer division drops the fraction, so a 12999 ms selection shows as 12 seconds.
	mDurationTextView.setText(getString(R.string.ringtone_length_x_seconds, (mSelection.length() / 1000)));
}

/**
 * Finds the timeline item under the slider's left edge (x = padding) and rebuilds mViewportStart
 * and mSelection from it. It returns false when no such item is a time item, as when only the
 * leading spacer is there, and leaves both unchanged.
 */
private boolean updateSelection()
{
	boolean found = false;
	int padding = MATH.padding();
	mRecyclerView.getLocationOnScreen(mTempPoint);
	int rvLeft = mTempPoint[0];
	int start = 0;
	View lastViewEndInViewport = null;
	// Children are laid out left to right, so the loop stops at the first one that starts right of
	// the edge; the last one kept is the item covering the edge.
	for (int i3 = 0; i3 < mRecyclerView.getChildCount(); i3++)
	{
		View child = mRecyclerView.getChildAt(i3);
		child.getLocationOnScreen(mTempPoint);
		int left = mTempPoint[0] - rvLeft;
		if (left <= padding)
		{
			// start is how far, in px, the edge lies inside that item.
			start = padding - left;
			lastViewEndInViewport = child;
		}
		else
		{
			break;
		}
	}
	if (lastViewEndInViewport != null)
	{
		RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(lastViewEndInViewport);
		if (vh instanceof Holder)
		{
			int px = MATH.ms(start);
			// Item time is in seconds; for example, an item at 20 s with the edge 30 px into it,
			// on a 300 px seekbar, gives 20000 + ms(30) = 23000.
			mViewportStart = ((Holder) vh).mTime * 1000 + px;
			mSelection.start = mViewportStart + (Integer) mSlider.getSelectedMinValue();
			mSelection.end = mViewportStart + (Integer) mSlider.getSelectedMaxValue();
			found = true;
		}
		else if (vh instanceof LastItemHolder)
		{
			// With the partial last item under the edge, the code sets the viewport start to 0.
			mViewportStart = 0;
			mSelection.start = mViewportStart + (Integer) mSlider.getSelectedMinValue();
			mSelection.end = mViewportStart + (Integer) mSlider.getSelectedMaxValue();
			found = true;
		}
	}
	return found;
}

/**
 * Replaces any running player with a new one on the given file, looping, and carries the listening
 * position over when the new cut keeps the same start and the position is still inside the slider
 * range.
 */
final void playFile(File file)
{
	int restorePosition = 0;
	long startTime = 0L;
	if (mPlayer != null)
	{
		float position = mPlayPosition - mViewportStart;
		if (mPlayingSelection.start == mSelection.start &&
				position >= (Integer) mSlider.getSelectedMinValue() &&
				position < (Integer) mSlider.getSelectedMaxValue())
		{
			// Because both starts are equal here, this reduces to the old player's current
			// position.
			restorePosition = mPlayingSelection.start + mPlayer.getCurrentPosition() - mSelection.start;
			// Nanoseconds from API 17, milliseconds below it; PreparedListener tests the same
			// version, so the units match when it subtracts.
			startTime = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
					SystemClock.elapsedRealtimeNanos() :
					SystemClock.elapsedRealtime();
		}
		// The old player is released before the new one is made, so there is never more than one
		// MediaPlayer.
		mPlayer.release();
	}
	// Recorded before preparing so the progress timer and restartPlaying measure against the range
	// this file was cut from.
	mPlayingSelection.start = mSelection.start;
	mPlayingSelection.end = mSelection.end;
	mPlayer = new MediaPlayer();
	try
	{
		MwUtils.setMediaPlayerFile(mPlayer, file);
	}
	catch (IOException e)
	{
		e.printStackTrace();
		Toast.makeText(getActivity(), R.string.couldnt_play_track, Toast.LENGTH_LONG).show();
		// On a source error the player is dropped and mPlayer ends null, so the UI shows the
		// stopped state.
		releasePlayer();
		return;
	}
	// Playback starts only in the prepared callback, after the asynchronous prepare.
	mPlayer.setOnPreparedListener(new PreparedListener(this, restorePosition, startTime));
	mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
	{
		@Override
		public void onCompletion(MediaPlayer mediaPlayer)
		{
			restartPlaying();
		}
	});
	mPlayer.prepareAsync();
	mPlayer.setLooping(true);
}

/**
 * Returns true when mFileSmall holds the current selection. It returns false, after a toast where
 * needed, when no full file is loaded, the length is out of range, or cutting fails.
 */
final boolean makeSmallFile()
{
	if (mFileFull == null)
	{
		return false;
	}
	long requestedStart = mSelection.start;
	long requestedEnd = mSelection.end;
	long requestedDuration = requestedEnd - requestedStart;
	// Bounds are 4000 to 31000 ms inclusive; for example, 31000 passes and 31001 is rejected.
	if (requestedDuration < 4000)
	{
		Toast.makeText(getActivity(), R.string.ringtone_is_too_short, Toast.LENGTH_LONG).show();
		return false;
	}
	else if (requestedDuration > MAX_DURATION + 1000)
	{
		Toast.makeText(getActivity(), R.string.ringtone_is_too_long, Toast.LENGTH_LONG).show();
		return false;
	}
	else if (mPlayingSelection.equals(mSelection) && mFileSmall != null && mFileSmall.exists())
	{
		return true;
	}
	try
	{
		// The new file gets the other alternating name, is written, and only then is the previous
		// small file deleted, so the two never share a path.
		File smallFile = new File(getCacheDirOrThrow(getActivity()), getSmallFileName());
		RingtoneMaker.make(mFileFull, smallFile, requestedStart, requestedEnd);
		removeFileSmall();
		mFileSmall = smallFile;
		updateViews();
		return true;
	}
	catch (FileNotFoundException e)
	{
		Toast.makeText(getActivity(), R.string.ringtone_no_sdcard_error, Toast.LENGTH_LONG).show();
	}
	catch (IOException e)
	{
		Toast.makeText(getActivity(), R.string.ringtone_there_was_an_error_cutting_an_audio_file, Toast.LENGTH_LONG).show();
	}
	catch (Throwable e)
	{
		// Unexpected failures are reported with the track mid wrapped in, apart from the toast.
		MwUtils.handleException(new RingtoneException(mTrack.mid, e), true);
		Toast.makeText(getActivity(), R.string.ringtone_there_was_an_error_cutting_an_audio_file, Toast.LENGTH_LONG).show();
	}
	return false;
}

/**
 * Successive calls return ringtone_small_0.tmp, then ringtone_small_1.tmp, and so on alternately.
 */
private String getSmallFileName()
{
	mSwapper = !mSwapper;
	return "ringtone_small_" + (mSwapper ? "0" : "1") + ".tmp";
}

final void releasePlayer()
{
	if (mPlayer != null)
	{
		mPlayer.release();
		mPlayer = null;
	}
}

/**
 * Re-cuts and restarts only while playing and only when the selection has moved away from the one
 * being played; it is called on finger release and on completion.
 */
final void restartPlaying()
{
	if (mPlayer != null && !mPlayingSelection.equals(mSelection) && makeSmallFile())
	{
		playFile(mFileSmall);
	}
}

private void removeFileFull()
{
	if (mFileFull != null)
	{
		mFileFull.delete();
		mFileFull = null;
	}
}

private void removeFileSmall()
{
	if (mFileSmall != null)
	{
		mFileSmall.delete();
		mFileSmall = null;
	}
}

/**
 * The background task deletes every file in the Ringtone cache folder at top priority, while the
 * activity finishes at once.
 */
final void finishAndClearCache()
{
	new ClearCacheTask(getActivity()).executeQuick(Priority.HIGHEST);
	getActivity().finish();
}

final void onSelectionChanged()
{
	// The play button is refreshed before the selection check, so it updates even when no time
	// item is under the edge.
	updatePlayButton();
	if (updateSelection())
	{
		updateSeekBarTextViews();
		layoutProgress();
	}
}

/**
 * From API 23 it needs both storage access and write-settings access, asking for each in turn and
 * returning; the result callbacks call this method again, and the dialog shows only when both are
 * held.
 */
final void setupRingtone()
{
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
	{
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED)
		{
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_CODE_PERMISSION_STORAGE);
			return;
		}
		if (!Settings.System.canWrite(getActivity()))
		{
			startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
					Uri.fromParts("package", getActivity().getPackageName(), null)), REQ_CODE_PERMISSION_SETTINGS);
			return;
		}
	}
	TitleDialogFragment dialogFragment = new TitleDialogFragment();
	Bundle args = new Bundle();
	// The default title is "artist - title" of the track.
	args.putString(TitleDialogFragment.EXTRA_TITLE, mTrack.getDisplayArtist(getActivity()).toString() +
			" - " + mTrack.getDisplayTitle(getActivity()).toString());
	dialogFragment.setArguments(args);
	// The target fragment lets the dialog call onTitleEntered on this instance.
	dialogFragment.setTargetFragment(this, 0);
	String tag = TitleDialogFragment.class.getName();
	dialogFragment.show(getFragmentManager(), tag);
}

/**
 * Places the progress thumb at mPlayPosition relative to the viewport, and hides it whenever that
 * point is not strictly inside the slider range.
 */
final void layoutProgress()
{
	float position = mPlayPosition - mViewportStart;
	if (position <= (Integer) mSlider.getSelectedMinValue() ||
			position >= (Integer) mSlider.getSelectedMaxValue())
	{
		if (mProgressThumb.getVisibility() == View.VISIBLE)
		{
			mProgressThumb.setVisibility(View.GONE);
		}
	}
	else
	{
		if (mProgressThumb.getVisibility() != View.VISIBLE)
		{
			mProgressThumb.setVisibility(View.VISIBLE);
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mProgressThumb.getLayoutParams();
		int padding = MATH.padding();
		// The thumb moves 8 dp per second; for example, a position of 5000 ms gives 40 dp plus the
		// padding.
		float marginLeft = position * 8 * mOneDp / 1000;
		lp.leftMargin = (int) (marginLeft + padding);
		mProgressThumb.setLayoutParams(lp);
	}
}

final int duration()
{
	// Before loading, the nominal length in seconds is scaled to ms; afterwards the measured
	// length is used.
	return mFileFull == null ? mTrack.duration * 1000 : (int) mDurationFull;
}

/**
 * Equality compares start and end only, which is what makeSmallFile and restartPlaying rely on.
 */
static class SelectionRange
{
	public int start;
	public int end;

	public int length()
	{
		return end - start;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}
		SelectionRange range = (SelectionRange) o;
		return start == range.start && end == range.end;
	}

	@Override
	public int hashCode()
	{
		return 31 * start + end;
	}
}

/**
 * Integer math truncates; for example, with a 300 px seekbar, px(15000) = 150 and ms(1) = 100.
 */
static final class MathHelper
{
	final RingtoneFragment fragment;

	MathHelper(RingtoneFragment fragment)
	{
		this.fragment = fragment;
	}

	public int padding()
	{
		// The gap on each side when the seekbar is centred in the RecyclerView's width: half of
		// the width the seekbar does not take.
		return (fragment.mRecyclerView.getWidth() - fragment.mRingtoneRangeSeekerWidth) / 2;
	}

	public int px(int ms)
	{
		return fragment.mRingtoneRangeSeekerWidth * ms / MAX_DURATION;
	}

	public int ms(int px)
	{
		return px * MAX_DURATION / fragment.mRingtoneRangeSeekerWidth;
	}
}

/**
 * Background load that produces a cache file and its measured duration, copying a local saved file
 * when present and downloading otherwise.
 */
static class LoadTask extends AsyncTaskManager.ManagedAsyncTask
{

	private final Context mContext;
	private final MusicTrack mTrack;

	public LoadTask(Context context, MusicTrack track)
	{
		// Only the application context is kept, so the task does not hold the activity.
		mContext = context.getApplicationContext();
		mTrack = track;
	}

	@Override
	protected Object doBackground(Object... params) throws IOException
	{
		File cacheDir = getCacheDirOrThrow(mContext);
		// The file name is derived from the track mid, so an existing cache file is reused without
		// copying or downloading again.
		File file = new File(cacheDir, Utils.stringToFileName(mTrack.mid) + ".tmp");
		if (!file.exists())
		{
			if (mTrack instanceof SavedTrack)
			{
				SavedTrack savedTrack = (SavedTrack) mTrack;
				if (savedTrack.file.exists())
				{
					InputStream in = new BufferedInputStream(new FileInputStream(savedTrack.file));
					try
					{
						// Set only after a full copy; otherwise the finally block deletes the
						// partial file, and the download below is tried instead.
						boolean copied = false;
						OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
						try
						{
							byte[] buffer = new byte[10240];
							int r;
							// The position keeps counting across reads, so each byte's mask
							// depends on its offset in the whole file, not in the buffer.
							int position = 0;
							while ((r = in.read(buffer)) >= 0)
							{
								// saved track files hold each byte XOR the mask of its position (StreamCopier)
								for (int i = 0; i < r; i++)
								{
									buffer[i] ^= position++ * 17 + 13;
								}
								out.write(buffer, 0, r);
							}
							out.flush();
							copied = true;
						}
						finally
						{
							Utils.closeCloseable(out);
							if (!copied)
							{
								file.delete();
							}
						}
					}
					finally
					{
						Utils.closeCloseable(in);
					}
				}
			}
			// Reached when there was no saved track, the saved file was missing, or the copy
			// failed.
			if (!file.exists())
			{
				DownloadFileListener listener = new DownloadFileListener()
				{
					@Override
					public void onProgress(long current, long max, int percent)
					{

					}

					@Override
					public boolean isCancelled()
					{
						return LoadTask.this.isCancelled();
					}
				};
				// On a failed download the task returns null and produces no result.
				if (!DownloadFile.downloadFile(mContext, mTrack.getLink(), file, false, listener))
				{
					return null;
				}
			}
		}
		// A synchronous prepare is used only to read the real duration; the player is released in
		// all cases.
		MediaPlayer mediaPlayer = new MediaPlayer();
		try
		{
			MwUtils.setMediaPlayerFile(mediaPlayer, file);
			mediaPlayer.prepare();
			return new LoadTaskResult(file, mediaPlayer.getDuration());
		}
		finally
		{
			mediaPlayer.release();
		}
	}

	@Override
	protected void onCancelled(Object result, Exception error)
	{
		super.onCancelled(result, error);
		LoadTaskResult loadTaskResult = (LoadTaskResult) result;
		if (loadTaskResult != null)
		{
			loadTaskResult.file.delete();
		}
	}
}

static class RingtoneException extends Throwable
{
	public RingtoneException(String mid, Throwable e)
	{
		super(mid, e);
	}
}

static class LoadTaskResult
{
	public final File file;
	public final long duration;

	public LoadTaskResult(File file, long duration)
	{
		this.file = file;
		this.duration = duration;
	}
}

/**
 * Starts the prepared player, first seeking ahead to account for the time prepare took when a
 * position is being carried over.
 */
static class PreparedListener implements MediaPlayer.OnPreparedListener
{
	final RingtoneFragment fragment;
	final int restorePosition;
	final long startTime;

	PreparedListener(RingtoneFragment fragment, int restorePosition, long startTime)
	{
		this.fragment = fragment;
		this.restorePosition = restorePosition;
		this.startTime = startTime;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer)
	{
		// A restorePosition of 0 plays from the start of the small file.
		if (restorePosition > 0)
		{
			int diff = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
					(int) Math.round(((double) SystemClock.elapsedRealtimeNanos() - startTime) / 1000000.0) :
					(int) (SystemClock.elapsedRealtime() - startTime);
			// For example, a restorePosition of 2500 with prepare taking 120 ms seeks to 2500 +
			// 120 + 30 = 2650.
			fragment.mPlayer.seekTo(diff + restorePosition + 30);
		}
		fragment.mPlayer.start();
		// Running the timer once both positions the thumb and starts its 100 ms polling.
		fragment.mProgressTimer.run();
	}
}

/**
 * Item 0 is a spacer as wide as padding(). It is followed by one item per full 10 s, then the
 * partial last item, then an end item as wide as padding() that shows the total length.
 */
static class TimelineAdapter extends RecyclerView.Adapter
{
	public static final int VIEW_TYPE_FIRST_ITEM = 0;
	final RingtoneFragment fragment;
	private int mCount;
	private int mLastItemLength;

	TimelineAdapter(RingtoneFragment fragment)
	{
		this.fragment = fragment;
	}

	/**
	 * For example, 185000 ms becomes 185 s, so mCount = 18 + 3 = 21 and mLastItemLength = 5.
	 */
	public void setDuration(int duration)
	{
		duration /= 1000;
		mCount = duration / 10 + 3;
		mLastItemLength = duration % 10;
		notifyDataSetChanged();
	}

	/**
	 * View types are layout resource ids, which are never 0, so they cannot clash with
	 * VIEW_TYPE_FIRST_ITEM.
	 */
	@Override
	public int getItemViewType(int position)
	{
		if (position == 0)
		{
			return VIEW_TYPE_FIRST_ITEM;
		}
		switch (mCount - position)
		{
			case 1:
				return R.layout.item_ringtone_timeline_start_pad;
			case 2:
				return R.layout.item_ringtone_timeline_last;
			default:
				return R.layout.item_ringtone_timeline;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder vh;
		switch (viewType)
		{
			case R.layout.item_ringtone_timeline:
			case R.layout.item_ringtone_timeline_start_pad:
			{
				View itemView = LayoutInflater.from(fragment.getContext()).inflate(viewType, parent, false);
				vh = new Holder(fragment, itemView);
			}
			break;
			case R.layout.item_ringtone_timeline_last:
			{
				View itemView = LayoutInflater.from(fragment.getContext()).inflate(viewType, parent, false);
				vh = new LastItemHolder(fragment, itemView);
			}
			break;
			default:
				vh = createFirstItemViewHolder();
		}
		return vh;
	}

	@NonNull
	private RecyclerView.ViewHolder createFirstItemViewHolder()
	{
		// A plain View with the width of padding(), matching the leading gap before the seekbar.
		View view = new View(fragment.getActivity());
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int padding = fragment.MATH.padding();
		if (lp == null)
		{
			lp = new RecyclerView.LayoutParams(padding, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		else
		{
			lp.width = padding;
		}
		view.setLayoutParams(lp);
		return new RecyclerView.ViewHolder(view)
		{
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		switch (getItemViewType(position))
		{
			case R.layout.item_ringtone_timeline:
			{
				// Item 1 shows 0:00, item 2 shows 0:10, and so on, since item 0 is the spacer.
				int duration = ((position - 1) * 10);
				((Holder) holder).bind(duration, fragment.mTimelineItemWidth);
			}
			break;
			case R.layout.item_ringtone_timeline_start_pad:
			{
				// Shows the full length in seconds; for 185 s, (21 - 3) * 10 + 5 = 185, shown as
				// 3:05.
				int duration = ((mCount - 3) * 10) + mLastItemLength;
				((Holder) holder).bind(duration, fragment.MATH.padding());
			}
			break;
			case R.layout.item_ringtone_timeline_last:
			{
				int duration = mCount;
				// The partial item is scaled to its share of a 10 s item, minus one dp. For
				// example, 5 s gives half of mTimelineItemWidth; a whole number of tens gives none.
				int width = (int) Math.max(0, mLastItemLength * fragment.mTimelineItemWidth / 10 - fragment.mOneDp);
				((LastItemHolder) holder).bind(duration, width);
			}
			break;
		}
	}

	@Override
	public int getItemCount()
	{
		return mCount;
	}
}

/**
 * Deletes every file directly inside the Ringtone cache folder, and does nothing when that folder
 * cannot be obtained.
 */
static class ClearCacheTask extends AsyncTaskCompat<Void, Void, Void>
{
	private final Context mContext;

	public ClearCacheTask(Context context)
	{
		mContext = context.getApplicationContext();
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		File dir = getCacheDir(mContext);
		if (dir != null)
		{
			for (File file : dir.listFiles())
			{
				file.delete();
			}
		}
		return null;
	}
}

/**
 * Returns null instead of throwing when the folder cannot be created.
 */
static File getCacheDir(Context context)
{
	File file = null;
	try
	{
		file = getCacheDirOrThrow(context);
	}
	catch (FileNotFoundException e)
	{

	}
	return file;
}

/**
 * Creates the Ringtone folder under the app cache directory when it is absent, and throws when
 * creation fails.
 */
static File getCacheDirOrThrow(Context context) throws FileNotFoundException
{
	File file = new File(context.getCacheDir(), "Ringtone");
	if (!file.exists())
	{
		if (!file.mkdirs())
		{
			throw new FileNotFoundException("Could not create directory: " + file);
		}
	}
	return file;
}

static class SetButtonOnClickListener implements View.OnClickListener
{
	final RingtoneFragment fragment;

	SetButtonOnClickListener(RingtoneFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		fragment.setupRingtone();
	}
}

static class PlayButtonOnClickListener implements View.OnClickListener
{
	final RingtoneFragment fragment;

	PlayButtonOnClickListener(RingtoneFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		// The button toggles playback: stop if playing, otherwise cut the selection and play it
		// when the cut succeeds.
		if (fragment.mPlayer != null)
		{
			fragment.releasePlayer();
		}
		else
		{
			if (fragment.makeSmallFile())
			{
				fragment.playFile(fragment.mFileSmall);
			}
		}
		fragment.updateViews();
	}
}

/**
 * mTime is the item's time in seconds, which updateSelection reads to find the viewport start.
 */
static class Holder extends RecyclerView.ViewHolder
{
	final RingtoneFragment fragment;
	private final View mView;
	private final TextView mTextView;
	int mTime;

	public Holder(RingtoneFragment fragment, View itemView)
	{
		super(itemView);
		this.fragment = fragment;
		mView = itemView;
		mTextView = (TextView) mView.findViewById(R.id.text_time);
	}

	public void bind(int duration, int width)
	{
		// Formats as m:ss, or h:mm:ss from one hour; for example, 75 gives 1:15 and 3725 gives
		// 1:02:05.
		mTime = duration;
		StringBuilder builder = new StringBuilder();
		if (duration >= 3600)
		{
			builder.append(duration / 3600).append(':');
			duration %= 3600;
			if (duration < 600)
			{
				builder.append('0');
			}
		}
		builder.append(duration / 60);
		builder.append(':');
		int seconds = duration % 60;
		if (seconds < 10)
		{
			builder.append('0');
		}
		builder.append(seconds);
		mTextView.setText(builder.toString());
		// Width is set on each bind because the same holder is reused for items of different
		// widths.
		ViewGroup.LayoutParams lp = mView.getLayoutParams();
		if (lp == null)
		{
			lp = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		else
		{
			lp.width = width;
		}
		mView.setLayoutParams(lp);
	}
}

static class LastItemHolder extends RecyclerView.ViewHolder
{
	final RingtoneFragment fragment;
	private final View mView;
	private int mTime;

	public LastItemHolder(RingtoneFragment fragment, View itemView)
	{
		super(itemView);
		this.fragment = fragment;
		this.mView = itemView;
	}

	public void bind(int duration, int width)
	{
		mTime = duration;
		ViewGroup.LayoutParams lp = mView.getLayoutParams();
		if (lp == null)
		{
			lp = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		else
		{
			lp.width = width;
		}
		mView.setLayoutParams(lp);
	}
}

/**
 * One instance serves as both the timeline scroll listener and the slider listener, so both paths
 * end in onSelectionChanged.
 */
static class OnSelectionChangedListener extends RecyclerView.OnScrollListener implements RangeSeekBar.OnRangeSeekBarChangeListener<Integer>
{
	final RingtoneFragment fragment;
	int mRangeMin;
	int mRageMax;

	OnSelectionChangedListener(RingtoneFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		super.onScrolled(recyclerView, dx, dy);
		fragment.onSelectionChanged();
		// The result is nonzero exactly when dx is, so the thumb is moved only on horizontal
		// scrolls.
		float floatPixels = 1000 * dx / (8 * fragment.mOneDp);
		if (floatPixels != 0)
		{
			fragment.layoutProgress();
		}
	}

	@Override
	public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Integer min, Integer max)
	{
		// A range shorter than 4000 ms or past the track end is rejected by restoring the last
		// accepted values; for example, 10000 to 13000 would snap back.
		if (max - min < 4000 || max > fragment.duration())
		{
			bar.setSelectedMinValue(mRangeMin);
			bar.setSelectedMaxValue(mRageMax);
			return;
		}
		mRangeMin = min;
		mRageMax = max;
		fragment.onSelectionChanged();
		fragment.layoutProgress();
	}
}

/**
 * Asks for the ringtone title and passes it to the target RingtoneFragment when OK is pressed.
 */
public static class TitleDialogFragment extends BaseDialogFragment
{
	public static final String EXTRA_TITLE = MwUtils.formatExtra(TitleDialogFragment.class, "TITLE");
	private boolean mInitTitle;

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.ringtone_title);
		builder.setView(R.layout.dialog_edit_text);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				AlertDialog dialog = (AlertDialog) dialogInterface;
				EditText editText = (EditText) dialog.findViewById(R.id.edittext);
				String title = editText.getText().toString();
				((RingtoneFragment) getTargetFragment()).onTitleEntered(title);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		// The default title is set only on a fresh dialog, so text the user typed survives
		// recreation.
		mInitTitle = savedInstanceState == null;
		return builder.create();
	}

	@Override
	public void onDialogViewCreated()
	{
		super.onDialogViewCreated();
		final EditText editText = (EditText) getDialog().findViewById(R.id.edittext);
		if (mInitTitle)
		{
			String defValue = getArguments().getString(EXTRA_TITLE);
			editText.setText(defValue);
			if (defValue != null)
			{
				// The whole default title is selected, so typing replaces it.
				editText.setSelection(0, editText.getText().length());
			}
		}
		// Added after the default text is set, so OK is disabled only once the user empties the
		// field.
		editText.addTextChangedListener(new SimpleTextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				super.afterTextChanged(s);
				((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE).setEnabled(s.length() > 0);
			}
		});
		// The keyboard is requested after a 100 ms delay rather than right away.
		editText.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				UiUtils.showKeyboard(editText);
			}
		}, 100L);
	}
}

private final OnSelectionChangedListener mOnSelectionChangedListener = new OnSelectionChangedListener(this);
/**
 * Returns false so the slider and the RecyclerView still handle the touch themselves; on finger
 * release, playback restarts with the new selection if it changed.
 */
private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
{
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		switch (MotionEventCompat.getActionMasked(motionEvent))
		{
			case MotionEvent.ACTION_UP:
				restartPlaying();
				break;
		}
		return false;
	}
};
}
