/*
 * Runs a press-and-drag preview over a RecyclerView of tracks. startPreview activates the mode for
 * the pressed row, pauses the main player if it is playing and hands the visible tracks to
 * Samples. onTouchEvent must then receive the gesture's events: moving onto another row plays and
 * highlights that row's track, and lifting or cancelling leaves the mode. Leaving releases Samples
 * and clears the highlight. It resumes the main player only if this helper paused it and it is
 * still paused.
 */
package ru.pelraro.mymusic.utils;

import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.lanberen.hlplib.utils.Utils;

import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.base.PlayerBindingFragment;
import ru.pelraro.mymusic.base.adapter.TrackAdapterNew;
import ru.pelraro.mymusic.service.player.PlayerController2;
import ru.pelraro.mymusic.service.player.PlayerState;

public class TrackPreviewHelper {
    private final RecyclerView mRecyclerView;
    private final PlayerBindingFragment mFragment;
    private final Samples mSamples;
    /**
     * True only when this helper paused the main player, so exiting does not resume playback it
     * did not stop.
     */
    private boolean mPaused;
    private boolean mActive;
    private View mCurrentView;


    public TrackPreviewHelper(RecyclerView recyclerView, PlayerBindingFragment fragment) {
        mRecyclerView = recyclerView;
        mFragment = fragment;
        mSamples = new Samples(mRecyclerView.getContext());
    }

    public void startPreview(View view) {
        enterPreviewMode(view);
    }

    public void stopPreview() {
        exitPreviewMode();
    }

    public void onTouchEvent(MotionEvent event) {
        if (mActive) {
            // Uses the masked action so pointer-index bits do not affect the match.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    exitPreviewMode();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    View view = MwUtils.getRecyclerViewChild(mRecyclerView, event);
                    // Work is done only when the finger crosses into a different child; a position
                    // with no track stops the sample and leaves no row highlighted.
                    if (view != mCurrentView) {
                        if (mCurrentView != null) {
                            setViewBackground(mCurrentView, false);
                        }
                        MusicTrack track = TrackAdapterNew.getTrackForChildView(mRecyclerView, view);
                        if (track == null) {
                            mCurrentView = null;
                            mSamples.stop();
                            return;
                        }
                        mCurrentView = view;
                        mSamples.play(track.mid);
                        setViewBackground(mCurrentView, true);
                        mRecyclerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    }
                    break;
                }
            }
        }
    }

    public boolean isActive() {
        return mActive;
    }

    private void enterPreviewMode(View view) {
        if (!mActive) {
            MusicTrack track = TrackAdapterNew.getTrackForChildView(mRecyclerView, view);
            if (track != null) {
                List list = TrackAdapterNew.getVisibleTracks(mRecyclerView);
                // If the pressed view has no track or no tracks are visible, nothing happens and
                // the helper stays inactive.
                if (!list.isEmpty()) {
                    mPaused = false;
                    if (mFragment.isPlayerReady()) {
                        PlayerController2 player = mFragment.getPlayerTrack();
                        if (player.getPlayerStatus() == PlayerState.PLAYING) {
                            mPaused = true;
                            player.pause();
                        }
                    }
                    mActive = true;
                    mCurrentView = view;
                    mSamples.setTracks(list, track.mid);
                    setViewBackground(view, true);
                }
            }
        }
    }

    private void exitPreviewMode() {
        if (mActive) {
            mSamples.release();
            mActive = false;
            if (mCurrentView != null)
                setViewBackground(mCurrentView, false);
            mCurrentView = null;
            if (mPaused && mFragment.isPlayerReady()) {
                PlayerController2 player = mFragment.getPlayerTrack();
                // Resumes only if the player is still paused at this point.
                if (player.getPlayerStatus() == PlayerState.PAUSED)
                    player.resume();
            }
            mPaused = false;
        }
    }

    /**
     * Each highlight installs a new running TrackPreviewDrawable on the row's
     * track_preview_background child, and un-highlighting sets that background to null; every row
     * layout must contain that child.
     */
    private void setViewBackground(View view, boolean show) {
        final View v = view.findViewById(R.id.track_preview_background);
        if (show) {
            TrackPreviewDrawable background = new TrackPreviewDrawable(v.getContext());
            Utils.setViewBackground(v, background);
            background.start();
        } else {
            Utils.setViewBackground(v, null);
        }
    }
}
