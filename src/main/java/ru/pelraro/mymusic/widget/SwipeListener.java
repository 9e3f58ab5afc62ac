/*
 * Receives SwipeLayout gesture events; onSwipe gets null when a drag settles closed.
 */
package ru.pelraro.mymusic.widget;

public interface SwipeListener {

    void onSwipeReset();

    void onSwipe(SwipeDirection direction);
}
