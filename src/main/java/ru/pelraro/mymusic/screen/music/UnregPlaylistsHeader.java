/*
 * Header row for the unregistered My Music list, built from the header_unreg_playlists layout with
 * the fragment's span count; binding does nothing.
 */
package ru.pelraro.mymusic.screen.music;

import android.view.View;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.HeaderItem;

class UnregPlaylistsHeader extends HeaderItem {
  final UnregMyMusicFragment owner;

  public UnregPlaylistsHeader(UnregMyMusicFragment fragment) {
    super(R.layout.header_unreg_playlists, 0, fragment.spanCount);
    owner = fragment;
  }

  @Override public void bindView(View view) {
  }
}
