package ru.pelraro.mymusic.screen.main;

import android.view.View;

class PlayerToggleZClickListener implements View.OnClickListener{
	final PlayerFragment fragment;

	PlayerToggleZClickListener(PlayerFragment _fragment){
		fragment = _fragment;
	}

	@Override
	public void onClick(View v){
		// Always reports the playlist as hidden, whatever its current state.
		fragment.onPlaylistHidden();
	}
}
