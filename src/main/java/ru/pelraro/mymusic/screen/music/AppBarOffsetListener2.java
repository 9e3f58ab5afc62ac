/*
 * Forwards each AppBarLayout vertical offset change to LegacyPlaylistListFragment.onAppBarOffset;
 * the fragment adds one instance per view and removes it in onDestroyView.
 */
package ru.pelraro.mymusic.screen.music;

import android.support.design.widget.AppBarLayout;

class AppBarOffsetListener2 implements AppBarLayout.OnOffsetChangedListener {
    final LegacyPlaylistListFragment fragment;

    AppBarOffsetListener2(LegacyPlaylistListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        fragment.onAppBarOffset(verticalOffset);
    }
}
