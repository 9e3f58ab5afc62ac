/*
 * Shows the continue button when the text reveal animation ends if the step has a successor, and
 * the complete button otherwise. Both buttons were set INVISIBLE when the animation was set up.
 */
package ru.pelraro.mymusic.screen.transition;

import android.view.View;
import android.view.animation.Animation;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.AnimationCallbackAdapter;

class ButtonRevealListener extends AnimationCallbackAdapter {
    final TutorialFragment tutorial;

    ButtonRevealListener(TutorialFragment tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        if (tutorial.step.next() != null) {
            tutorial.tutorialLayout.findViewById(R.id.continue_button).setVisibility(View.VISIBLE);
        } else {
            tutorial.tutorialLayout.findViewById(R.id.complete_button).setVisibility(View.VISIBLE);
        }
    }
}
