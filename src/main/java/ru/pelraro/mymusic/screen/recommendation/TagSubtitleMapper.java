/*
 * Stateless singleton Mapper that turns a Tag into the string from
 * RecommendationsFragment.getTagTitle; a non-Tag argument throws on the cast.
 */
package ru.pelraro.mymusic.screen.recommendation;

import ru.pelraro.mymusic.api.model.Tag;
import ru.pelraro.mymusic.utils.fluent.Mapper;

final class TagSubtitleMapper implements Mapper {
	private static final TagSubtitleMapper INSTANCE = new TagSubtitleMapper();

	private TagSubtitleMapper() {}

	public static Mapper instance() {
		return INSTANCE;
	}

	@Override
	public Object apply(Object $tag) {
		return RecommendationsFragment.getTagTitle((Tag) $tag);
	}
}
