package ru.pelraro.mymusic.widget;

import android.support.v4.app.FragmentActivity;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.screen.startup.LostFileDialog;

/**
 * Posted by DownloadTrackButton when it shows a track whose saved file is lost: tells the user the
 * file was not found. Nothing is shown once the button is no longer in a FragmentActivity.
 */
final class AnimateRunnable implements Runnable {
    private final DownloadTrackButton button;
    private final MusicTrack track;

    AnimateRunnable(DownloadTrackButton button, MusicTrack track) {
        this.button = button;
        this.track = track;
    }

    @Override
    public void run() {
        FragmentActivity activity = button.getActivity();
        if (activity != null) {
            LostFileDialog.show(activity.getSupportFragmentManager(), track);
        }
    }
}
