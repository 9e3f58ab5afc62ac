package ru.pelraro.mymusic.screen.transition;

import android.view.animation.Animation;

/**
 * Holds the animation that follows a tutorial transition; DeferredStart starts it later.
 */
class TransitionController {

    Animation followUp;
}
