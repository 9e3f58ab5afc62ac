/*
 * Listener that, once the animation ends, reveals the continue button when the current page has a
 * next page, or the complete button on the last page.
 */
package ru.pelraro.mymusic.screen.tutorial;

import android.view.animation.Animation;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.SimpleAnimationListener;

class TutorialFragment$6 extends SimpleAnimationListener {
   final TutorialFragment this$0;

   TutorialFragment$6(TutorialFragment fragment) {
      this.this$0 = fragment;
   }

   public void onAnimationEnd(Animation animation) {
      super.onAnimationEnd(animation);
      if(this.this$0.mPage.next() != null) {
         // 0 is View.VISIBLE.
         this.this$0.mRoot.findViewById(R.id.continue_button).setVisibility(0);
      } else {
         this.this$0.mRoot.findViewById(R.id.complete_button).setVisibility(0);
      }

   }
}
