/*
 * Deprecated subclass of PlaylistAdapter that adds no behavior of its own; its constructor passes
 * every argument unchanged to the parent.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Context;

import java.util.List;

import ru.pelraro.mymusic.base.PlaylistView;

@Deprecated() // legacy
public class LegacyPlaylistAdapter extends PlaylistAdapter {


    public LegacyPlaylistAdapter(Context context, List playlist, int emptyLayout, int columns, PlaylistView playlistView) {
        super(context, playlist, emptyLayout, columns, playlistView);
    }


}
