package ru.pelraro.mymusic.service.player;

import android.media.MediaPlayer;

import ru.pelraro.mymusic.service.stats.RBCounter;

class MediaPlayerHelper$MyPlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    final MediaPlayerHelper helper;

    MediaPlayerHelper$MyPlayerListener(MediaPlayerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaplayer, int progress) {
        this.helper.mListener.onBufferingProgress(progress);
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        // Looping restarts the prepared player without preparing it again. Otherwise the player is
        // released before onCompleted.
        if (this.helper.mListener.isLooping()) {
            this.helper.mPlayer.start();
            RBCounter.onPlayingTrack();
        } else {
            this.helper.stop();
            this.helper.mListener.onCompleted();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
        this.helper.stop();
        this.helper.mListener.onError(what, extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {

        this.helper.mPrepared = true;
        // If paused during preparation, playback waits for resume. The duration is reported either
        // way.
        if (this.helper.mState == PlayerState.PLAYING) {
            this.helper.mPlayer.start();
            this.helper.startProgressTimer();
        }
        this.helper.mListener.onPrepared(this.helper.mPlayer.getDuration());
    }
}
