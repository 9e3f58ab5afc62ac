/*
 * A header row for FriendPlaylistsFragment that keeps the grid switch from GridSwitchHolder and
 * fills text_playlists_count with a pluralized playlist count.
 */
package ru.pelraro.mymusic.screen.profile;

import android.view.View;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.screen.music.BasePlaylistListFragmentNew;
import ru.pelraro.mymusic.screen.music.GridSwitchHolder;
import ru.pelraro.mymusic.utils.PluralStrings;

public class PlaylistsHeaderView extends GridSwitchHolder {

    final FriendPlaylistsFragment owner;

    public PlaylistsHeaderView(FriendPlaylistsFragment owner) {
        super(owner, R.layout.header_playlists);
        this.owner = owner;
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        TextView textView = (TextView) v.findViewById(R.id.text_playlists_count);
        // The count is read from the index field of the owner's data. That data must therefore be
        // a BasePlaylistListFragmentNew.DataHolder, which is the type PlaylistsLoadCallback
        // stores.
        textView.setText(PluralStrings.getPlaylistsText(((BasePlaylistListFragmentNew.DataHolder) owner.getData()).index));
    }
}
