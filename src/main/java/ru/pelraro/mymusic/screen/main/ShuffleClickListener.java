/*
 * Click handler that toggles shuffle on the player track and then refreshes the player pagers; it
 * does nothing until the player is ready.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

class ShuffleClickListener implements View.OnClickListener{
	final PlayerFragment fragment;

	ShuffleClickListener(PlayerFragment _fragment){
		fragment = _fragment;
	}

	@Override
	public void onClick(View v){
		if(fragment.isPlayerReady()){
			fragment.getPlayerTrack().toggleShuffle();
			// The refresh comes after the toggle, so the pagers are redrawn with the shuffle state
			// just set.
			fragment.refreshPlayerPagers();
		}
	}
}
