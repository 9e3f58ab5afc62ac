/*
 * Callback that is offered one View and returns a View.
 */
package ru.pelraro.mymusic.screen.tutorial;

import android.view.View;

public interface TutorialFragment$FindViewPredicate {
   View offer(View view);
}
