/*
 * Routes clicks from the button row to the fragment by the clicked view's id: the negative button
 * opens feedback and the positive button opens rating.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.view.View;

import ru.pelraro.mymusic.R;

class ButtonClickListener implements View.OnClickListener {
	final RecommendationsFragment screen;

	ButtonClickListener(RecommendationsFragment screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		// Ids other than these two fall through and do nothing.
		switch (view.getId()) {
			case R.id.button_negative:
				screen.showFeedbackDialog();
				break;
			case R.id.button_positive:
				screen.showRatingDialog();
		}
	}
}
