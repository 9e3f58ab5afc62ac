package ru.pelraro.mymusic.utils;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose events do nothing unless a subclass overrides them.
 */
public abstract class AnimatorCallbackAdapter extends AnimatorListenerAdapter {
}
