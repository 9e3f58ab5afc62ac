package ru.pelraro.mymusic.service.player;

public interface MediaPlayerHelper$MediaPlayerHelperListener {
    /**
     * Asked on each completion. True restarts the same track instead of completing.
     */
    boolean isLooping();

    void onPrepared(int duration);

    void onError(int what, int extra);

    void onCompleted();

    void onProgress(int milliseconds);

    void onBufferingProgress(int percent);
}
