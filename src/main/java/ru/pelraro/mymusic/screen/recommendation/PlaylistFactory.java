/*
 * Builds view holders for the adapter by passing the parent ViewGroup to the fragment's
 * createPlaylistsHeaderHolder.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.view.ViewGroup;

import ru.pelraro.mymusic.utils.fluent.Mapper;

final class PlaylistFactory implements Mapper {
	private final RecommendationsFragment screen;

	private PlaylistFactory(RecommendationsFragment screen) {
		this.screen = screen;
	}

	public static Mapper create(RecommendationsFragment $screen) {
		return new PlaylistFactory($screen);
	}

	@Override
	public Object apply(Object $holder) {
		// The argument is the parent from onCreateViewHolder, so the cast matches.
		return screen.createPlaylistsHeaderHolder((ViewGroup) $holder);
	}
}
