/*
 * Finishes a text swap started by UiUtils.setTextAnimated: when the fade-out ends it sets the new
 * text and fades the view back in over 200 ms.
 */
package ru.pelraro.mymusic.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.TextView;

final class TextFadeListener extends AnimatorListenerAdapter {

    final TextView textView;
    final CharSequence pendingText;

    TextFadeListener(TextView textTarget, CharSequence text) {
        this.textView = textTarget;
        this.pendingText = text;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        textView.setText(pendingText);
        // Clearing the listener keeps this object from running again when the fade-in ends.
        textView.animate().alpha(1).setDuration(200).setListener(null);
    }

}
