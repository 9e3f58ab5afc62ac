/*
 * Wraps one Android MediaPlayer, tracking a PlayerState alongside a separate mPrepared flag
 * because prepareAsync finishes later. play rebuilds the player through release and init, sets the
 * source, marks PLAYING and starts async preparation; MyPlayerListener then starts playback and a
 * 500 ms progress timer once prepared, and forwards buffering, completion and errors to
 * MediaPlayerHelperListener. setState acquires the wake lock while PLAYING and calls release with
 * 5000 for any other state. The audio session id is recorded from the first player and reused by
 * each rebuilt one.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.os.Handler;

import com.lanberen.hlplib.utils.Timer;

import java.io.IOException;

import ru.pelraro.mymusic.service.stats.RbCounter;
import ru.pelraro.mymusic.utils.WakeLockEx;

class MediaPlayerHelper {
    private final WakeLockEx mWakeLock;

    final MediaPlayerHelperListener mListener;

    MediaPlayer mPlayer;

    /**
     * True only between onPrepared and the next release; seeking, position reads and start/pause
     * are gated on it because they are illegal on an unprepared MediaPlayer.
     */
    boolean mPrepared;

    PlayerState mState;

    private Handler mPrepareHandler;

    private Timer mProgressTimer;

    /**
     * Zero until the first player is created, then kept across release so rebuilt players join the
     * same session.
     */
    private int mAudioSessionId;

    public MediaPlayerHelper(Context context, MediaPlayerHelperListener cb) {
        mListener = cb;
        mWakeLock = new WakeLockEx(context, MediaPlayerHelper.class.getName());
        setState(PlayerState.STOPPED);
        // The player is created eagerly so an audio session id exists from construction.
        init();
    }

    public void release() {
        setState(PlayerState.STOPPED);
        mWakeLock.release(0L);
        if (mPrepareHandler != null) {
            mPrepareHandler.removeCallbacksAndMessages(null);
            mPrepareHandler = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        stopProgressTimer();
    }

    public PlayerState getState() {
        return mState;
    }

    private void setState(PlayerState state) {
        mState = state;
        if (mState == PlayerState.PLAYING) {
            mWakeLock.acquire();
        } else {
            mWakeLock.release(5000L);
        }
    }

    public void stop() {
        release();
    }

    public void play(String fileLocation) throws IOException {
        // Always discards the previous player, so each play starts from a fresh idle MediaPlayer
        // that accepts setDataSource.
        releaseInit();

        try {
            mPlayer.setDataSource(fileLocation);
        } catch (IOException e) {
            // A bad source tears the helper down to STOPPED before rethrowing, leaving mPlayer
            // null until the next init.
            stop();
            throw e;
        }

        // PLAYING is set before preparation finishes; onPrepared reads it to decide whether to
        // start, so a pause during preparation keeps the track paused once ready.
        setState(PlayerState.PLAYING);
        mPlayer.prepareAsync();
        RbCounter.schedule();
    }

    public boolean rewind() {
        return seekTo(0);
    }

    public boolean seekTo(int milliseconds) {
        if (mPrepared) {
            // The timer restarts even when paused; ProgressRunnable reports only while isPlaying,
            // so a paused seek produces no ticks.
            stopProgressTimer();
            mPlayer.seekTo(milliseconds);
            startProgressTimer();
            return true;
        }
        return false;
    }

    public boolean resume() {
        if (mState == PlayerState.PAUSED) {
            setState(PlayerState.PLAYING);
            // While still preparing only the state changes; onPrepared starts playback because the
            // state is PLAYING again.
            if (mPrepared) {
                mPlayer.start();
                startProgressTimer();
            }
            return true;
        }
        return false;
    }

    public boolean pause() {
        if (mState == PlayerState.PLAYING) {
            setState(PlayerState.PAUSED);
            if (mPrepared) {
                mPlayer.pause();
            }
            stopProgressTimer();
            return true;
        }
        return false;
    }

    public float getCurrentPositionFactor() {
        // For example, position 30000 of duration 120000 gives 0.25; an unprepared player or a
        // duration of 0 or less gives 0.
        if (mPrepared) {
            int duration = mPlayer.getDuration();
            if (duration > 0) {
                return (float) mPlayer.getCurrentPosition() / duration;
            }
        }
        return 0.0F;
    }

    public void setVolume(float leftVolume) {
        if (mPlayer != null) {
            mPlayer.setVolume(leftVolume, leftVolume);
        }
    }

    public int getAudioSessionId() {
        // Falls back to init when no session was recorded; init builds a player only if mPlayer is
        // null.
        if (mAudioSessionId == 0) {
            init();
        }
        return mAudioSessionId;
    }

    public void attachAuxEffect(AudioEffect equalizer) {
    }

    private void init() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // A rebuilt player joins the recorded session so audio effects bound to that id keep
            // applying; the first player supplies the id.
            if (mAudioSessionId != 0) {
                mPlayer.setAudioSessionId(mAudioSessionId);
            } else {
                mAudioSessionId = mPlayer.getAudioSessionId();
            }

            // One listener instance handles all four callbacks and reaches back into this helper's
            // fields.
            MyPlayerListener listener = new MyPlayerListener(this);
            mPlayer.setOnPreparedListener(listener);
            mPlayer.setOnErrorListener(listener);
            mPlayer.setOnCompletionListener(listener);
            mPlayer.setOnBufferingUpdateListener(listener);
        }
    }

    private void releaseInit() {
        release();
        init();
    }

    final void startProgressTimer() {
        // The null check keeps repeated starts from resume, seek and onPrepared down to one
        // running timer.
        if (mProgressTimer == null) {
            mProgressTimer = Timer.startNewTimer(new ProgressRunnable(this), 0L, 500L);
        }
    }

    private void stopProgressTimer() {
        if (mProgressTimer != null) {
            mProgressTimer.stop();
            mProgressTimer = null;
        }
    }

    /**
     * Callbacks fired from MediaPlayer events; isLooping is queried at each completion to choose
     * between restarting and stopping.
     */
    public interface MediaPlayerHelperListener {
        boolean isLooping();

        void onPrepared(int duration);

        void onError(int what, int extra);

        void onCompleted();

        void onProgress(int milliseconds);

        void onBufferingProgress(int percent);
    }

    static class MyPlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

        final MediaPlayerHelper helper;

        MyPlayerListener(MediaPlayerHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mediaplayer, int progress) {
            this.helper.mListener.onBufferingProgress(progress);
        }

        @Override
        public void onCompletion(MediaPlayer mediaplayer) {
            if (this.helper.mListener.isLooping()) {
                // Looping restarts the same prepared player without a new prepare, leaving
                // mPrepared and the progress timer as they were.
                this.helper.mPlayer.start();
                RbCounter.schedule();
            } else {
                // stop runs before onCompleted, so the listener sees STOPPED and a null player.
                this.helper.stop();
                this.helper.mListener.onCompleted();
            }
        }

        @Override
        public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
            this.helper.stop();
            this.helper.mListener.onError(what, extra);
            // Returning true marks the error handled, so MediaPlayer does not also call
            // onCompletion.
            return true;
        }

        @Override
        public void onPrepared(MediaPlayer mediaplayer) {

            this.helper.mPrepared = true;
            // Starts only if no pause arrived during preparation; the duration is reported either
            // way.
            if (this.helper.mState == PlayerState.PLAYING) {
                this.helper.mPlayer.start();
                this.helper.startProgressTimer();
            }
            this.helper.mListener.onPrepared(this.helper.mPlayer.getDuration());
        }
    }

    static class ProgressRunnable implements Runnable {
        final MediaPlayerHelper helper;

        ProgressRunnable(MediaPlayerHelper helper) {
            this.helper = helper;
        }

        @Override
        public void run() {
            // Ticks report a position only while the player is actually playing.
            if (this.helper.mPlayer.isPlaying()) {
                this.helper.mListener.onProgress(this.helper.mPlayer.getCurrentPosition());
            }
        }
    }
}
