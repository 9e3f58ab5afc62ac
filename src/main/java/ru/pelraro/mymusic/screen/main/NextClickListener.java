/*
 * Click handler that asks the player track to play from the start, but only once the player is
 * ready.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

class NextClickListener implements View.OnClickListener{
	final PlayerFragment fragment;

	NextClickListener(PlayerFragment _fragment){
		fragment = _fragment;
	}

	@Override
	public void onClick(View v){
		if(fragment.isPlayerReady()){
			fragment.getPlayerTrack().playFromStart();
		}
	}
}
