/*
 * Per-frame animation that grows the background window's radius around the fixed point (x1, y1)
 * and, near the end, starts the given text animation.
 */
package ru.pelraro.mymusic.screen.tutorial;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class TutorialFragment$7 extends Animation {
   boolean textAnimationStarted;
   final TutorialFragment this$0;
   final Animation val$textAnimation;
   final float val$x1;
   final float val$y1;
   final float val$z1;

   TutorialFragment$7(TutorialFragment fragment, Animation textAnimation, float x1, float y1, float z1) {
      this.this$0 = fragment;
      this.val$textAnimation = textAnimation;
      this.val$x1 = x1;
      this.val$y1 = y1;
      this.val$z1 = z1;
   }

   protected void applyTransformation(float interpolatedTime, Transformation transformation) {
      // applyTransformation runs on every frame, so the flag keeps the text animation from
      // restarting after 90% of the time.
      if(!this.textAnimationStarted && interpolatedTime >= 0.9F) {
         this.textAnimationStarted = true;
         this.this$0.mText.startAnimation(this.val$textAnimation);
      }

      // Grow the window slightly past its final radius, then settle back
      if(interpolatedTime < 0.9F) {
         // At t = 0.9 this gives 1.1 × z1, which the next branch brings down to exactly z1 at t =
         // 1, so the radius has no jump.
         this.this$0.mBackground.setWindow(this.val$x1, this.val$y1, this.val$z1 * 1.1F * interpolatedTime / 0.9F);
      } else {
         this.this$0.mBackground.setWindow(this.val$x1, this.val$y1, this.val$z1 * (2.0F - interpolatedTime));
      }

      this.this$0.mBackground.invalidateSelf();
   }
}
