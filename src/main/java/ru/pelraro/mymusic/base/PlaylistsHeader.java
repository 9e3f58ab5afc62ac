/*
 * Grid-switch header for PlaylistsFragment that also shows the playlist count as a plural string.
 */
package ru.pelraro.mymusic.base;

import android.view.View;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.screen.music.BasePlaylistListFragmentNew;
import ru.pelraro.mymusic.screen.music.GridSwitchHolder;
import ru.pelraro.mymusic.utils.PluralStrings;

public class PlaylistsHeader extends GridSwitchHolder {
    final PlaylistsFragment fragment;

    public PlaylistsHeader(PlaylistsFragment fragment) {
        super(fragment, R.layout.header_playlists);
        this.fragment = fragment;
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        TextView count = (TextView) v.findViewById(R.id.text_playlists_count);
        // The count is the index field of the fragment's current
        // BasePlaylistListFragmentNew.DataHolder; in PlaylistsFragment that holder is built from
        // the argument list.
        count.setText(PluralStrings.getPlaylistsText(((BasePlaylistListFragmentNew.DataHolder) fragment.getData()).index));
    }
}
