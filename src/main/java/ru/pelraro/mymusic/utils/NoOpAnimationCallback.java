/*
 * Implements both animation callbacks with empty bodies, for callers that must pass a
 * ViewAnimationCallback but need no reaction.
 */
package ru.pelraro.mymusic.utils;

import android.view.View;

/**
 * Default no-op callback.
 */
public class NoOpAnimationCallback implements ViewAnimationCallback {

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
    }

}
