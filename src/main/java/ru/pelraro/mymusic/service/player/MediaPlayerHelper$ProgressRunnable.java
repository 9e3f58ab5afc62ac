package ru.pelraro.mymusic.service.player;

class MediaPlayerHelper$ProgressRunnable implements Runnable {
    final MediaPlayerHelper helper;

    MediaPlayerHelper$ProgressRunnable(MediaPlayerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // Reports the position only while playing. Ticks during a pause or before start send
        // nothing.
        if (this.helper.mPlayer.isPlaying()) {
            this.helper.mListener.onProgress(this.helper.mPlayer.getCurrentPosition());
        }
    }
}
