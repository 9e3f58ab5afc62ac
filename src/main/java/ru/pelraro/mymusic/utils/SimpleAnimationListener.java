package ru.pelraro.mymusic.utils;

/**
 * Animation listener whose events do nothing unless a subclass overrides them (see
 * AnimationCallbackAdapter).
 */
public class SimpleAnimationListener extends AnimationCallbackAdapter {
}
