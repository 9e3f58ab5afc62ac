/*
 * Animation-end callback that makes the fragment's playlist view invisible, so it keeps its layout
 * space, and re-enables the playlist button once the animation finishes.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

import ru.pelraro.mymusic.utils.NoOpAnimationCallback;

class ViewHideAnimationListener extends NoOpAnimationCallback{
	final PlayerFragment fragment;

	ViewHideAnimationListener(PlayerFragment _fragment){
		fragment = _fragment;
	}

	@Override
	public void onAnimationEnd(View animationView){
		super.onAnimationEnd(animationView);
		fragment.playlistView.setVisibility(View.INVISIBLE);
		fragment.playlistButton.setEnabled(true);
	}
}
