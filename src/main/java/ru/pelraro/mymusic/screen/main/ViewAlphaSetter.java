/*
 * Per-view callback that sets alpha on the fragment's toolbar layout and otherAlpha on every other
 * view it receives.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

class ViewAlphaSetter implements ViewClickCallback{
	final PlayerFragment fragment;
	final float alpha, otherAlpha;

	ViewAlphaSetter(PlayerFragment _fragment, float a, float o){
		fragment = _fragment;
		alpha = a;
		otherAlpha = o;
	}

	@Override
	public void onViewClick(final View v){
		// The views are compared by reference.
		if(v == fragment.toolbarLayout){
			v.setAlpha(alpha);
		}else{
			v.setAlpha(otherAlpha);
		}
	}
}
