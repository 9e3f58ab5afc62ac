/*
 * Four transition kinds, declared in this order, so NONE has ordinal 0 and FLY has ordinal 3.
 */
package ru.pelraro.mymusic.screen.transition;

enum TransitionType {
    NONE, ZOOM_OUT, ZOOM_IN, FLY
}
