/*
 * Grid-switch header for the similar playlists list that also shows a pluralized playlist count
 * taken from the fragment's data holder.
 */
package ru.pelraro.mymusic.screen.collection;

import android.view.View;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.screen.music.BasePlaylistListFragmentNew;
import ru.pelraro.mymusic.screen.music.GridSwitchHolder;
import ru.pelraro.mymusic.utils.PluralStrings;

public class PlaylistsCountHeader extends GridSwitchHolder {

    final SimilarPlaylistsFragment fragment3;

    public PlaylistsCountHeader(SimilarPlaylistsFragment fragment) {
        super(fragment, R.layout.header_playlists);
        this.fragment3 = fragment;
    }

    @Override
    public void bindView(View view) {
        // Superclass binding runs first, then the count text is filled in.
        super.bindView(view);
        TextView textPlaylists = (TextView) view.findViewById(R.id.text_playlists_count);
        // getData() must be a BasePlaylistListFragmentNew.DataHolder or this cast throws; the
        // number shown is that holder's index field.
        textPlaylists.setText(PluralStrings.getPlaylistsText(
                ((BasePlaylistListFragmentNew.DataHolder)fragment3.getData()).index));
    }
}
