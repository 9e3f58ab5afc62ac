/*
 * Singleton comparator that sorts strings longest first by delegating to AppUtils.compareLength;
 * applyHighlights uses it to order highlight terms.
 */
package ru.pelraro.mymusic.utils;

import java.util.Comparator;

/**
 * Orders strings from longest to shortest
 */
final class LengthComparator implements Comparator<String> {

    private static final LengthComparator INSTANCE = new LengthComparator();

    private LengthComparator() {
    }

    public static Comparator<String> getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(String object1, String object2) {
        return AppUtils.compareLength(object1, object2);
    }
}
