/*
 * Stateless singleton Mapper that maps a Tag to PusherService.tagName, used to collect tag values
 * for caption highlighting.
 */
package ru.pelraro.mymusic.service.pusher;

import ru.pelraro.mymusic.api.model.Tag;
import ru.pelraro.mymusic.utils.fluent.Mapper;

final class TagNameFunction implements Mapper {

    private static final TagNameFunction INSTANCE = new TagNameFunction();

    private TagNameFunction() {
    }

    public static Mapper getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        return PusherService.tagName((Tag) o);
    }
}
