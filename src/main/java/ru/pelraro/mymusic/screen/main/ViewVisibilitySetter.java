/*
 * Per-view callback that applies a single visibility value, fixed at construction, to each view it
 * receives.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

class ViewVisibilitySetter implements ViewClickCallback{
	final PlayerFragment fragment;
	final int visibility;

	ViewVisibilitySetter(PlayerFragment _fragment, int v){
		fragment = _fragment;
		visibility = v;
	}

	@Override
	public void onViewClick(final View v){
		v.setVisibility(visibility);
	}
}
