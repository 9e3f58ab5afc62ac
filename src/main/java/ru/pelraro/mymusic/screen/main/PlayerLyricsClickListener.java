/*
 * Click handler that asks the owning PlayerFragment to share its current track when the view is
 * clicked.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

class PlayerLyricsClickListener implements View.OnClickListener{
	final PlayerFragment fragment;

	PlayerLyricsClickListener(PlayerFragment _fragment){
		fragment = _fragment;
	}

	@Override
	public void onClick(View v){
		fragment.shareCurrentTrack();
	}
}
