/*
 * Click handler that sends a click on its view to the fragment's back-press handling.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

class PlayerShowClickListener implements View.OnClickListener{
	final PlayerFragment fragment;

	PlayerShowClickListener(PlayerFragment _fragment){
		fragment = _fragment;
	}

	@Override
	public void onClick(View v){
		fragment.onBackPressed();
	}
}
