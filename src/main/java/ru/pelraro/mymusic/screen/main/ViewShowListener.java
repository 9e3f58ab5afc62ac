/*
 * Per-view callback that makes each view it receives visible, whatever its previous visibility.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

class ViewShowListener implements ViewClickCallback{
	final PlayerFragment fragment;

	ViewShowListener(PlayerFragment _fragment){
		fragment = _fragment;
	}

	@Override
	public void onViewClick(View view){
		view.setVisibility(View.VISIBLE);
	}
}
