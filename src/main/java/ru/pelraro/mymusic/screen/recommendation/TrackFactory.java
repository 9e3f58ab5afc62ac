/*
 * Builds view holders for the adapter by passing the parent ViewGroup to the fragment's
 * createTrackHolder.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.view.ViewGroup;

import ru.pelraro.mymusic.utils.fluent.Mapper;

final class TrackFactory implements Mapper {
	private final RecommendationsFragment screen;

	private TrackFactory(RecommendationsFragment screen) {
		this.screen = screen;
	}

	public static Mapper create(RecommendationsFragment $screen) {
		return new TrackFactory($screen);
	}

	@Override
	public Object apply(Object $holder) {
		// The argument is the parent from onCreateViewHolder, so the cast matches.
		return screen.createTrackHolder((ViewGroup) $holder);
	}
}
