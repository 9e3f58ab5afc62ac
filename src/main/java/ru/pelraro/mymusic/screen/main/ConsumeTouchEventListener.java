/*
 * Touch listener that swallows every touch on the view it is attached to, because onTouch always
 * returns true.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchEventListener implements View.OnTouchListener{
	final PlayerFragment fragment;

	ConsumeTouchEventListener(PlayerFragment _fragment){
		fragment = _fragment;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event){
		return true;
	}
}
