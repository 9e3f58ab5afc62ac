package ru.pelraro.mymusic.widget;

import android.support.design.widget.FloatingActionButton;

/**
 * Passes the end of a show or hide animation of MwFloatingActionButton on to the caller's
 * listener, which may be null.
 */
final class VisibilityAnimListener extends FloatingActionButton.OnVisibilityChangedListener {
    final MwFloatingActionButton button;
    private final FloatingActionButton.OnVisibilityChangedListener listener;

    VisibilityAnimListener(MwFloatingActionButton button, FloatingActionButton.OnVisibilityChangedListener listener) {
        this.button = button;
        this.listener = listener;
    }

    @Override
    public void onShown(FloatingActionButton fab) {
        if (listener != null) {
            listener.onShown(fab);
        }
    }

    @Override
    public void onHidden(FloatingActionButton fab) {
        if (listener != null) {
            listener.onHidden(fab);
        }
    }
}
