/*
 * Routes touches on the recommendations list to the fragment's track selector while a selection is
 * active.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.view.MotionEvent;
import android.view.View;

import ru.pelraro.mymusic.widget.TouchInterceptor;

class RecommendationTouchListener implements View.OnTouchListener, TouchInterceptor {
	final RecommendationsFragment owner;

	RecommendationTouchListener(RecommendationsFragment recommendationsFragment) {
		this.owner = recommendationsFragment;
	}

	//TouchInterceptor
	@Override
	public boolean onInterceptTouch(MotionEvent event) {
		handleTouch(event);
		// Returns false, so intercepting only feeds the selector and the RecyclerView still
		// receives the event.
		return false;
	}

	//View.OnTouchListener
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return handleTouch(event);
	}

	private boolean handleTouch(MotionEvent event) {
		boolean handled = false;
		// touchHelper is null until the fragment's first onResume, so touches before then are not
		// handled.
		if (owner.touchHelper != null && owner.touchHelper.isSelecting()) {
			owner.touchHelper.handleTouch(event);
			handled = true;
		}
		return handled;
	}
}
