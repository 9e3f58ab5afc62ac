/*
 * Click handler that asks the player track to play the previous track, but only once the player is
 * ready.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

class PrevClickListener implements View.OnClickListener{
	final PlayerFragment fragment;

	PrevClickListener(PlayerFragment _fragment){
		fragment = _fragment;
	}

	@Override
	public void onClick(View v){
		if(fragment.isPlayerReady()){
			fragment.getPlayerTrack().playPrevious();
		}
	}
}
