package ru.pelraro.mymusic.screen.main;

import android.view.View;

class RepeatClickListener implements View.OnClickListener{
	final PlayerFragment fragment;

	RepeatClickListener(PlayerFragment _fragment){
		fragment = _fragment;
	}

	@Override
	public void onClick(View v){
		// Does nothing until the player is ready, then cycles the repeat mode.
		if(fragment.isPlayerReady()){
			fragment.getPlayerTrack().cycleRepeatMode();
		}
	}
}
