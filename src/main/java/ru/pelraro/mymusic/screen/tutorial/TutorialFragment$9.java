/*
 * Per-frame animation that moves the background window from (x0, y0) to (x1, y1) while its radius
 * changes linearly from z0 to z1. The centre overshoots by (deltaX, deltaY) during the first 90%
 * of the time and comes back in the last 10%, when the text animation starts once.
 */
package ru.pelraro.mymusic.screen.tutorial;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class TutorialFragment$9 extends Animation {
   final TutorialFragment this$0;
   final float val$deltaX;
   final float val$deltaY;
   boolean textAnimationStarted;
   final Animation val$textAnimation;
   final float val$x0;
   final float val$x1;
   final float val$y0;
   final float val$y1;
   final float val$z0;
   final float val$z1;

   TutorialFragment$9(TutorialFragment fragment, Animation textAnimation, float x1, float deltaX, float x0, float y1, float deltaY, float y0, float z1, float z0) {
      this.this$0 = fragment;
      this.val$textAnimation = textAnimation;
      this.val$x1 = x1;
      this.val$deltaX = deltaX;
      this.val$x0 = x0;
      this.val$y1 = y1;
      this.val$deltaY = deltaY;
      this.val$y0 = y0;
      this.val$z1 = z1;
      this.val$z0 = z0;
   }

   protected void applyTransformation(float interpolatedTime, Transformation transformation) {
      // The flag makes sure the text animation starts only on the first frame at or past 0.9.
      if(!this.textAnimationStarted && interpolatedTime >= 0.9F) {
         this.textAnimationStarted = true;
         this.this$0.mText.startAnimation(this.val$textAnimation);
      }

      // Fly past the target by the offset, then come back to it
      float x;
      float y;
      if(interpolatedTime < 0.9F) {
         float progress = interpolatedTime / 0.9F;
         x = progress * (this.val$x1 + this.val$deltaX) + (1.0F - progress) * this.val$x0;
         y = progress * (this.val$y1 + this.val$deltaY) + (1.0F - progress) * this.val$y0;
      } else {
         // The divisor is the length of the last stretch, 1 − 0.9, so overshoot runs from 1 at t =
         // 0.9 to 0 at t = 1; with x1 = 100 and deltaX = 20, x is 120, then 110 at t = 0.95, then
         // 100.
         float overshoot = (1.0F - interpolatedTime) / 0.100000024F;
         x = this.val$x1 + overshoot * this.val$deltaX;
         y = this.val$y1 + overshoot * this.val$deltaY;
      }

      float radius = interpolatedTime * this.val$z1 + (1.0F - interpolatedTime) * this.val$z0;
      this.this$0.mBackground.setWindow(x, y, radius);
      this.this$0.mBackground.invalidateSelf();
   }
}
