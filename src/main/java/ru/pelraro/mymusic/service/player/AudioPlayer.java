package ru.pelraro.mymusic.service.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;

import com.lanberen.hlplib.utils.Timer;

import java.io.IOException;

import ru.pelraro.mymusic.service.player.source.TrackDataSource;
import ru.pelraro.mymusic.service.stats.RbCounter;
import ru.pelraro.mymusic.utils.WakeLockEx;

/**
 * Wraps a single MediaPlayer for PlayerController2: the wake lock is held only in PLAYING,
 * progress is reported every 500 ms while playing, and the first audio session id is reused by
 * every later player. Events go to the PlaybackListener through MediaPlayerListener.
 */
class AudioPlayer {
    private final WakeLockEx wakeLock;
    final PlaybackListener listener;
    MediaPlayer mediaPlayer;
    /** Set by onPrepared; until then seeking fails and pause or resume change only the state. */
    boolean prepared;
    PlayerState state;
    private Timer progressTimer;
    private int audioSessionId;
    private float volume = 1.0F;
    private AudioEffect effect;

    AudioPlayer(Context context, PlaybackListener listener) {
        this.listener = listener;
        wakeLock = new WakeLockEx(context, AudioPlayer.class.getName());
        setState(PlayerState.STOPPED);
        init();
    }

    void release() {
        setState(PlayerState.STOPPED);
        wakeLock.release(0L);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        stopProgress();
    }

    PlayerState getState() {
        return state;
    }

    private void setState(PlayerState state) {
        this.state = state;
        if (state == PlayerState.PLAYING) {
            wakeLock.acquire();
        } else {
            wakeLock.release(5000L);
        }
    }

    /** Always starts on a fresh player; a bad location stops the player and rethrows. */
    void play(TrackDataSource source) throws IOException {
        release();
        init();
        try {
            if (source.url != null) {
                mediaPlayer.setDataSource(source.url);
            } else {
                mediaPlayer.setDataSource(source);
            }
        } catch (IOException e) {
            release();
            throw e;
        }
        // An effect can be attached only once the player has its data source.
        if (effect != null) {
            attachEffect(effect);
        }
        setState(PlayerState.PLAYING);
        mediaPlayer.prepareAsync();
        RbCounter.schedule();
    }

    boolean rewind() {
        return seekTo(0);
    }

    boolean seekTo(int milliseconds) {
        if (prepared) {
            mediaPlayer.seekTo(milliseconds);
            return true;
        }
        return false;
    }

    boolean resume() {
        if (state == PlayerState.PAUSED) {
            setState(PlayerState.PLAYING);
            if (prepared) {
                mediaPlayer.start();
                startProgress();
            }
            return true;
        }
        return false;
    }

    boolean pause() {
        if (state == PlayerState.PLAYING) {
            setState(PlayerState.PAUSED);
            if (prepared) {
                mediaPlayer.pause();
            }
            stopProgress();
            return true;
        }
        return false;
    }

    float getVolume() {
        return volume;
    }

    void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    int getAudioSessionId() {
        if (audioSessionId == 0) {
            init();
        }
        return audioSessionId;
    }

    /** The effect stays attached to every later player of this session. */
    void attachEffect(AudioEffect effect) {
        this.effect = effect;
        if (mediaPlayer != null) {
            mediaPlayer.attachAuxEffect(effect == null ? 0 : effect.getId());
            mediaPlayer.setAuxEffectSendLevel(effect == null ? 0.0F : 1.0F);
        }
    }

    private void init() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (audioSessionId != 0) {
                mediaPlayer.setAudioSessionId(audioSessionId);
            } else {
                audioSessionId = mediaPlayer.getAudioSessionId();
            }
            mediaPlayer.setVolume(volume, volume);
            MediaPlayerListener l = new MediaPlayerListener(this);
            mediaPlayer.setOnPreparedListener(l);
            mediaPlayer.setOnErrorListener(l);
            mediaPlayer.setOnCompletionListener(l);
            mediaPlayer.setOnBufferingUpdateListener(l);
        }
    }

    final void startProgress() {
        if (progressTimer == null) {
            progressTimer = Timer.startNewTimer(new ProgressTicker(this), 0L, 500L);
        }
    }

    final void stopProgress() {
        if (progressTimer != null) {
            progressTimer.stop();
            progressTimer = null;
        }
    }
}
