/*
 * Grid cell of view type 4 that binds one playlist into a BasePlaylistViewHolder, together with
 * the fragment and a true flag. The playlist is chosen by index from a shared list.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.screen.music.BasePlaylistViewHolder;

class PlaylistItem implements ListItem {
	final RecommendationsFragment screen;
	private final List playlists;
	private final int index;

	public PlaylistItem(RecommendationsFragment screen, List playlists, int index) {
		this.screen = screen;
		this.playlists = playlists;
		this.index = index;
	}

	@Override
	public void bind(RecyclerView.ViewHolder holder) {
		((BasePlaylistViewHolder) holder).bindPlaylist(screen, (Playlist) playlists.get(index), true);
	}

	@Override
	public int getViewType() {
		return 4;
	}
}
