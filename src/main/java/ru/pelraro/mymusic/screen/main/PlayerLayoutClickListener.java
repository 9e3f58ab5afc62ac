/*
 * Click handler built on TapClickListener that asks the owning PlayerFragment to hide itself
 * whenever the attached view is clicked.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

import ru.pelraro.mymusic.utils.TapClickListener;

class PlayerLayoutClickListener extends TapClickListener{
	final PlayerFragment fragment;

	PlayerLayoutClickListener(PlayerFragment _fragment){
		fragment = _fragment;
	}

	@Override
	public void onClick(final View v){
		fragment.onHideRequested();
	}
}
