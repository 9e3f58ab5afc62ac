/*
 * Shows top-hit progress. Each bind reads a count from the player queue's user info and takes the
 * title and subtitle at that index from string arrays. It then shows how many of 10 remain and
 * moves a progress drawable to the count. currentIndex remembers the last count shown, so a
 * forward step animates while a first bind or a backward step jumps.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.widget.ProgressDrawable;

class TopHitViewHolder extends RecyclerView.ViewHolder {
	final RecommendationsFragment screen;
	private final View rootView;
	private final TextView titleView;
	private final TextView subtitleView;
	private final TextView counterView;
	private final ImageView progressView;
	private final ProgressDrawable progressDrawable;
	/**
	 * -1 means nothing has been shown yet, so the first bind sets the drawable without animating.
	 */
	private int currentIndex = -1;

	public TopHitViewHolder(RecommendationsFragment screen, View itemView) {
		super(itemView);
		this.screen = screen;
		rootView = itemView;
		titleView = ((TextView) rootView.findViewById(R.id.title));
		subtitleView = ((TextView) rootView.findViewById(R.id.subtitle));
		counterView = ((TextView) rootView.findViewById(R.id.counter));
		progressView = ((ImageView) rootView.findViewById(R.id.progress));
		progressDrawable = new ProgressDrawable(itemView.getContext());
		progressView.setImageDrawable(progressDrawable);
	}

	public void bind() {
		int currentPlaylistPosition = screen.getPlayer().getQueue().getUserInfo().count;
		String[] titles = screen.getResources().getStringArray(R.array.top_hit_titles);
		// A count at or beyond the number of titles leaves every view unchanged, including
		// currentIndex.
		if (currentPlaylistPosition < titles.length) {
			String title = titles[currentPlaylistPosition];
			String subTitle = screen.getResources().getStringArray(R.array.top_hit_subtitles)[currentPlaylistPosition];
			titleView.setText(title);
			// An empty string in the array hides its view.
			titleView.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE);
			subtitleView.setText(subTitle);
			subtitleView.setVisibility(subTitle.isEmpty() ? View.GONE : View.VISIBLE);
			// For a count of 3 the counter shows 7.
			counterView.setText(String.valueOf(10 - currentPlaylistPosition));
			progressDrawable.setMaxValue(10.0F);
			// Going from 2 to 3 animates the value from 2 to 3 over 300 ms. Going from 3 back to 0
			// sets 0 at once.
			if ((currentPlaylistPosition > currentIndex) && (currentIndex >= 0)) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(progressDrawable, "value", new float[]{this.currentIndex, currentPlaylistPosition});
				animator.setDuration(300L);
				animator.setInterpolator(new AccelerateDecelerateInterpolator());
				animator.start();
			} else {
				progressDrawable.setValue(currentPlaylistPosition);
			}
			currentIndex = currentPlaylistPosition;
		}
	}
}
