/*
 * Touch listener that swallows every touch on its view, because onTouch always returns true.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener{
	final PlayerFragment fragment;

	ConsumeTouchListener(PlayerFragment _fragment){
		fragment = _fragment;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event){
		return true;
	}
}
