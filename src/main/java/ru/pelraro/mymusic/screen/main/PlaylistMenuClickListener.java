/*
 * Builds and shows the player's popup menu, anchored with bottom gravity to the clicked view, from
 * the fragment's current play queue and the player configuration. Items are shown, hidden or
 * disabled on each click, and selections go to a PlaylistMenuListener along with the playlist and
 * its from-my flag.
 */
package ru.pelraro.mymusic.screen.main;

import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Configuration;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.service.player.PlaylistInfoStore;

class PlaylistMenuClickListener implements View.OnClickListener{
	final PlayerFragment fragment;

	PlaylistMenuClickListener(PlayerFragment _fragment){
		fragment = _fragment;
	}

	@Override
	public void onClick(final View v){
		final PopupMenu menu = new PopupMenu(fragment.getActivity(), v, Gravity.BOTTOM);
		menu.inflate(R.menu.menu_player);
		final PlaylistInfoStore pi = fragment.getPlayQueue();
		Playlist pl = null;
		// With no play queue, pl stays null and notify stays false, so the playlist item is hidden
		// below.
		boolean notify = false;
		if(pi != null){
			pl = pi.getPlaylist();
			notify = pi.isFromMy();
		}
		final Menu m = menu.getMenu();
		// The ringtone item is stored on the fragment, and its visibility stays as inflated when
		// no configuration is available.
		fragment.menuItem = m.findItem(R.id.menu_ringtone);
		final Configuration config = PlayerService.getConfiguration();
		if(config != null){
			fragment.menuItem.setVisible(fragment.isRingtoneAllowed(pl, config, fragment.getCurrentTrack()));
		}
		m.findItem(R.id.menu_playlist).setVisible(pl != null);
		final Intent i = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
		// The audio effects item stays visible but is disabled when no activity resolves the
		// effects panel intent.
		if(fragment.getActivity().getPackageManager().resolveActivity(i, 0) == null){
			m.findItem(R.id.menu_audiofx).setEnabled(false);
		}
		menu.setOnMenuItemClickListener(new PlaylistMenuListener(this, pl, notify));
		menu.show();
	}
}
