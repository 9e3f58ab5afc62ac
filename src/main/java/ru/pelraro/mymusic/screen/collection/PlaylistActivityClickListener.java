/*
 * Forwards every click, together with the clicked view, to the activity's owner handler. Instances
 * come only from create, because the constructor is private.
 */
package ru.pelraro.mymusic.screen.collection;

import android.view.View;

final class PlaylistActivityClickListener implements View.OnClickListener {
    private final NuevoPlaylistActivity activity;

    private PlaylistActivityClickListener(final NuevoPlaylistActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final NuevoPlaylistActivity activity) {
        return new PlaylistActivityClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onOwnerClicked(view);
    }
}
