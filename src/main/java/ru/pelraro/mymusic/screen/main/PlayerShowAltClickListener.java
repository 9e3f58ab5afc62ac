/*
 * Click handler that sends a click on its view to the owning PlayerFragment's back-press handling.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

class PlayerShowAltClickListener implements View.OnClickListener{
	final PlayerFragment fragment;

	PlayerShowAltClickListener(PlayerFragment _fragment){
		fragment = _fragment;
	}

	@Override
	public void onClick(View v){
		fragment.onBackPressed();
	}
}
