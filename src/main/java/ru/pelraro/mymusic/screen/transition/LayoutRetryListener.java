package ru.pelraro.mymusic.screen.transition;

import android.view.View;

/**
 * A one-shot listener that reacts only to the first layout change of sender. It then marks the
 * tutorial as laid out and runs layoutOverlay again.
 */
class LayoutRetryListener implements View.OnLayoutChangeListener, Runnable {

    final TutorialFragment tutorial;
    private final View sender;

    LayoutRetryListener(TutorialFragment tutorial, View sender) {
        this.tutorial = tutorial;
        this.sender = sender;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Unregister first so that later layouts queue no further layoutOverlay calls.
        sender.removeOnLayoutChangeListener(this);
        tutorial.laidOut = true;
        // Posting defers layoutOverlay until the current layout pass finishes.
        tutorial.tutorialLayout.post(this);
    }

    /**
     * Runs layoutOverlay from the posted message, after the triggering layout pass has returned.
     */
    @Override
    public void run() {
        tutorial.layoutOverlay();
    }
}
