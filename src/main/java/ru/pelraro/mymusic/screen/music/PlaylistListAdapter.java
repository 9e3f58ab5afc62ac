/*
 * Playlist list adapter with no behaviour of its own: the constructor passes the context,
 * playlists, header layout, column count and PlaylistView listener unchanged to
 * BasePlaylistListAdapter.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Context;

import java.util.List;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.base.PlaylistView;

@Deprecated
public class PlaylistListAdapter extends BasePlaylistListAdapter {

    public PlaylistListAdapter(Context context, List<Playlist> playlists, int headerLayoutId, int columnCount, PlaylistView actionsListener) {
        super(context, playlists, headerLayoutId, columnCount, actionsListener);
    }
}
