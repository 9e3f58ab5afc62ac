/*
 * Animation-end callback that re-enables the fragment's playlist button and makes its pager
 * invisible once the animation finishes.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

import ru.pelraro.mymusic.utils.NoOpAnimationCallback;

class ViewEnabledAnimationListener extends NoOpAnimationCallback{
	final PlayerFragment fragment;

	ViewEnabledAnimationListener(PlayerFragment _fragment){
		fragment = _fragment;
	}

	@Override
	public void onAnimationEnd(View animationView){
		// Keeps the no-op base behaviour before doing its own work.
		super.onAnimationEnd(animationView);
		fragment.playlistButton.setEnabled(true);
		fragment.setPagerVisibility(View.INVISIBLE);
	}
}
