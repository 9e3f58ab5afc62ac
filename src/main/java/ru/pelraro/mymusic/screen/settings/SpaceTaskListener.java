package ru.pelraro.mymusic.screen.settings;

import android.text.format.Formatter;

import com.lanberen.hlplib.task.EmptyTaskListener;

/**
 * Shows the space taken by downloaded tracks, as computed by SpaceTask, as the space entry's
 * summary.
 */
class SpaceTaskListener extends EmptyTaskListener {
    final SettingsFragment owner;

    SpaceTaskListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Object result, Exception e) {
        if (result != null && owner.getActivity() != null) {
            owner.spacePref.setSummary(Formatter.formatFileSize(owner.getActivity(), (Long) result));
        }
    }
}
