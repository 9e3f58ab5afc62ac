/*
 * Gives items by position, and their count, for PrefetchManager's lookahead.
 */
package ru.pelraro.mymusic.utils;

public interface PrefetchSource {

    Object getItem(int position);

    int getCount();

}
