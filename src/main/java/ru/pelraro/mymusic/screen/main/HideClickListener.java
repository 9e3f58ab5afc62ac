/*
 * Click handler for the playlist's hide control that tells the player fragment the playlist was
 * hidden.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

class HideClickListener implements View.OnClickListener{
	final PlayerFragment fragment;

	HideClickListener(PlayerFragment _fragment){
		fragment = _fragment;
	}

	@Override
	public void onClick(View v){
		fragment.onPlaylistHidden();
	}
}
