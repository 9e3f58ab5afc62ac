/*
 * Lets the user scrub the player's seek bar: playback pauses during the drag, seeks follow the
 * thumb, and playback resumes afterwards if it had been running. The fragment's suppressAnimations
 * field marks the drag and is shared with the rest of the fragment.
 */
package ru.pelraro.mymusic.screen.main;

import android.widget.SeekBar;

import ru.pelraro.mymusic.service.player.PlayerController2;
import ru.pelraro.mymusic.service.player.PlayerState;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PlayerFragment fragment;
    /**
     * Playback state captured when the drag begins; it decides whether playback resumes.
     */
    private boolean wasPlaying;

    SeekBarListener(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seeks happen only while the flag is set, so progress changes made by code outside a drag
        // are not sent back to the player.
        if (fragment.suppressAnimations) {
            if (fragment.isPlayerReady()) {
                fragment.getPlayerTrack().seekTo(seekBar.getProgress());
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fragment.suppressAnimations = true;
        if (fragment.isPlayerReady()) {
            final PlayerController2 player = fragment.getPlayerTrack();
            wasPlaying = player.getPlayerStatus() == PlayerState.PLAYING;
            if (wasPlaying) {
                player.pause();
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (wasPlaying && fragment.isPlayerReady()) {
            fragment.getPlayerTrack().resume();
        }
        // The mini progress bar is synced to the final position before the flag is cleared.
        fragment.miniProgressBar.setProgress(seekBar.getProgress());
        fragment.suppressAnimations = false;
    }
}
