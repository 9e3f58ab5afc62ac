package ru.pelraro.mymusic.widget;

/**
 * Last visibility request of MwFloatingActionButton: SHOW and HIDE come from show() and hide(),
 * SHOW2 and HIDE2 from animateIn() and animateOut().
 */
enum AnimationState {
    SHOW, HIDE, SHOW2, HIDE2
}
