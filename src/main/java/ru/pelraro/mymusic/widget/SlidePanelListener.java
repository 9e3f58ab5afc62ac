package ru.pelraro.mymusic.widget;

import android.view.View;

/**
 * Events of the SlidingUpPanelLayout panel. onPanelSlide reports every move with the offset, where
 * 0 is collapsed and 1 expanded; the others report the state the panel settled in.
 */
public interface SlidePanelListener {
    void onPanelSlide(View panel, float slideOffset);

    void onPanelCollapsed(View panel);

    void onPanelExpanded(View panel);

    void onPanelAnchored(View panel);

    void onPanelHidden(View panel);
}
