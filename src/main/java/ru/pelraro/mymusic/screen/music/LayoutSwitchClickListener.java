/*
 * Click listener that calls switchLayout on the legacy fragment, whatever view was clicked,
 * toggling between grid and list.
 */
package ru.pelraro.mymusic.screen.music;

import android.view.View;

class LayoutSwitchClickListener implements View.OnClickListener {
    final LegacyPlaylistListFragment fragment;

    LayoutSwitchClickListener(LegacyPlaylistListFragment playlistListFragment) {
        this.fragment = playlistListFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.switchLayout();
    }
}
