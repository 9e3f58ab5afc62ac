package ru.pelraro.mymusic.utils;

import android.view.View;

/**
 * Interface for classes that can receive event callbacks from an Animation or an Animator.
 */
public interface ViewAnimationCallback {

    /**
     * Receives the animated view, not the Animation or Animator, so one callback serves both paths
     * in UiUtils.
     */
    void onAnimationStart(View view);

    void onAnimationEnd(View view);

}
