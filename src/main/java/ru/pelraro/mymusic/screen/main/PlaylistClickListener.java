/*
 * Click handler for the playlist control that asks the player fragment to update the player.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

class PlaylistClickListener implements View.OnClickListener{
	final PlayerFragment fragment;

	PlaylistClickListener(PlayerFragment _fragment){
		fragment = _fragment;
	}

	@Override
	public void onClick(View v){
		fragment.updatePlayer();
	}
}
