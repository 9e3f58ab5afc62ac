/*
 * Per-frame animation that closes the background window from beyond the screen diagonal toward its
 * final radius around (x1, y1), starting the text animation once 90% of the time has passed.
 */
package ru.pelraro.mymusic.screen.tutorial;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class TutorialFragment$8 extends Animation {
   boolean textAnimationStarted;
   final TutorialFragment this$0;
   final Animation val$textAnimation;
   final float val$x1;
   final float val$y1;
   final float val$z1;

   TutorialFragment$8(TutorialFragment fragment, Animation textAnimation, float x1, float y1, float z1) {
      this.this$0 = fragment;
      this.val$textAnimation = textAnimation;
      this.val$x1 = x1;
      this.val$y1 = y1;
      this.val$z1 = z1;
   }

   protected void applyTransformation(float interpolatedTime, Transformation transformation) {
      // The flag keeps the text animation from being restarted on later frames.
      if(!this.textAnimationStarted && interpolatedTime >= 0.9F) {
         this.textAnimationStarted = true;
         this.this$0.mText.startAnimation(this.val$textAnimation);
      }

      // Shrink the window from the whole screen, then let it grow to its final radius
      if(interpolatedTime < 0.9F) {
         // At t = 0 the radius is mScreenDiagonal + 0.9 × z1; at t = 0.9 it reaches 0.9 × z1,
         // where the next branch starts, ending at z1 for t = 1.
         this.this$0.mBackground.setWindow(this.val$x1, this.val$y1, this.this$0.mScreenDiagonal * (1.0F - interpolatedTime / 0.9F) + this.val$z1 * 0.9F);
      } else {
         this.this$0.mBackground.setWindow(this.val$x1, this.val$y1, this.val$z1 * interpolatedTime);
      }

      this.this$0.mBackground.invalidateSelf();
   }
}
