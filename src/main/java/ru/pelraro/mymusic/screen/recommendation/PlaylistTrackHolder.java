/*
 * Playlist card holder whose click callbacks act on the fragment. Play toggles between pausing and
 * opening the playlist, a card click calls updatePlaylist, and the user-info click shows the
 * owner.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.view.View;

import ru.pelraro.mymusic.screen.music.BasePlaylistViewHolder;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;

class PlaylistTrackHolder extends BasePlaylistViewHolder {
	final RecommendationsFragment screen;

	PlaylistTrackHolder(RecommendationsFragment screen, View view, boolean isSmall) {
		super(view, isSmall);
		this.screen = screen;
	}

	@Override
	protected void onPlayClick() {
		PlayerServiceConnection connection = screen.getPlayer();
		// If this playlist is the one currently playing, the player is paused and the card is
		// rebound through bindPlaylist. Otherwise the playlist is opened.
		if (isCurrentlyPlaying(screen, playlist.typeId))
			{
				connection.getPlayer().pause();
				startPlayback();
			}
			else screen.showPlaylist(playlist);
	}

	@Override
	protected void onCardClick() {
		// When no playlist is bound, the click is ignored.
		if (playlist != null)
			screen.updatePlaylist(playlist);
	}

	@Override
	protected void onUserInfoClick() {
		screen.showUser(playlist.owner);
	}

	private void startPlayback() {
		bindPlaylist(screen, playlist, true);
	}
}
