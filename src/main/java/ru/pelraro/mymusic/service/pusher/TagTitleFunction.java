/*
 * Stateless singleton Mapper that maps a Tag to PusherService.tagTitle, used to collect tag values
 * for highlighting the cluster content text.
 */
package ru.pelraro.mymusic.service.pusher;

import ru.pelraro.mymusic.api.model.Tag;
import ru.pelraro.mymusic.utils.fluent.Mapper;

final class TagTitleFunction implements Mapper {

    private static final TagTitleFunction INSTANCE = new TagTitleFunction();

    private TagTitleFunction() {
    }

    public static Mapper getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        return PusherService.tagTitle((Tag) o);
    }
}
