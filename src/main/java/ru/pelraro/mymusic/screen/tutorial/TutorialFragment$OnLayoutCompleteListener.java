package ru.pelraro.mymusic.screen.tutorial;

import android.view.View;

/**
 * A one-shot listener that reacts only to the first layout change of mSender.
 */
public class TutorialFragment$OnLayoutCompleteListener implements View.OnLayoutChangeListener {
   final TutorialFragment this$0;
   private final View mSender;

   public TutorialFragment$OnLayoutCompleteListener(TutorialFragment fragment, View sender) {
      this.this$0 = fragment;
      this.mSender = sender;
   }

   public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      // Unregister first so that later layouts queue no further layoutViews calls.
      this.mSender.removeOnLayoutChangeListener(this);
      // Posting defers layoutViews until the current layout pass finishes.
      this.this$0.mRoot.post(new TutorialFragment$OnLayoutCompleteListener$1(this));
   }
}
