/*
 * Builds view holders for the adapter by passing the parent ViewGroup to the fragment's
 * createRatingBannerHolder.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.view.ViewGroup;

import ru.pelraro.mymusic.utils.fluent.Mapper;

final class FooterFactory implements Mapper {
	private final RecommendationsFragment screen;

	private FooterFactory(RecommendationsFragment screen) {
		this.screen = screen;
	}

	public static Mapper create(RecommendationsFragment $screen) {
		return new FooterFactory($screen);
	}

	@Override
	public Object apply(Object $holder) {
		// The argument is the parent from onCreateViewHolder, so the cast matches.
		return screen.createRatingBannerHolder((ViewGroup) $holder);
	}
}
