/*
 * When the playlist tracks fragment reports the EMPTY view state, this expands the hosting
 * activity's app bar with animation; any other state is ignored.
 */
package ru.pelraro.mymusic.screen.collection;

import android.support.design.widget.AppBarLayout;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.StateListener;
import ru.pelraro.mymusic.base.ViewState;

class EmptyStateAppBarListener implements StateListener {
    final PlaylistTracksFragment fragment;

    EmptyStateAppBarListener(PlaylistTracksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(ViewState viewState) {
        if (viewState == ViewState.EMPTY) {
            AppBarLayout layoutAppBar = (AppBarLayout) fragment.getActivity().
                    findViewById(R.id.layout_app_bar);
            // The hosting activity may have no view with this id, in which case nothing happens.
            if (layoutAppBar != null)
                layoutAppBar.setExpanded(true, true);
        }
    }
}
