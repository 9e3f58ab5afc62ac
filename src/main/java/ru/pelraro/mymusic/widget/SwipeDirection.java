/*
 * Sides a SwipeLayout can open toward; SwipeLayout uses null for closed.
 */
package ru.pelraro.mymusic.widget;

public enum SwipeDirection {
    RIGHT, LEFT;
}
