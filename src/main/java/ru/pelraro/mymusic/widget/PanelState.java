package ru.pelraro.mymusic.widget;

/**
 * State of the SlidingUpPanelLayout panel. DRAGGING covers both a finger drag and a running slide
 * animation.
 */
public enum PanelState {
    EXPANDED,
    COLLAPSED,
    ANCHORED,
    HIDDEN,
    DRAGGING
}
