package ru.pelraro.mymusic.screen.main;

import android.view.View;

class PlayerActionFClickListener implements View.OnClickListener{
	final PlayerFragment fragment;

	PlayerActionFClickListener(PlayerFragment _fragment){
		fragment = _fragment;
	}

	@Override
	public void onClick(View v){
		// Does nothing until the player is ready, then toggles playback.
		if(fragment.isPlayerReady()){
			fragment.getPlayerTrack().togglePlayback();
		}
	}
}
