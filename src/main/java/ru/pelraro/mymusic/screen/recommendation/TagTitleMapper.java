/*
 * Stateless singleton Mapper that turns a Tag into the string from
 * RecommendationsFragment.getTagName; a non-Tag argument throws on the cast.
 */
package ru.pelraro.mymusic.screen.recommendation;

import ru.pelraro.mymusic.api.model.Tag;
import ru.pelraro.mymusic.utils.fluent.Mapper;

final class TagTitleMapper implements Mapper {
	private static final TagTitleMapper INSTANCE = new TagTitleMapper();

	private TagTitleMapper() {}

	public static Mapper instance() {
		return INSTANCE;
	}

	@Override
	public Object apply(Object $tag) {
		return RecommendationsFragment.getTagName((Tag) $tag);
	}
}
