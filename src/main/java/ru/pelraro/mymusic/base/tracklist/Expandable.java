/*
 * Reports, through hasMore, whether further items remain.
 */
package ru.pelraro.mymusic.base.tracklist;

public interface Expandable {

    boolean hasMore();

}
