/*
 * Per-frame animation that slides the fragment's text from textTranslationMax up to no offset
 * while fading it in along the square of time, so at t = 0.5 it is halfway up but only 25% opaque,
 * and fades in the frosting image as well.
 */
package ru.pelraro.mymusic.screen.tutorial;

import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class TutorialFragment$5 extends Animation {
   final TutorialFragment this$0;
   final int val$frosting;
   final int val$textTranslationMax;

   TutorialFragment$5(TutorialFragment fragment, int textTranslationMax, int frosting) {
      this.this$0 = fragment;
      this.val$textTranslationMax = textTranslationMax;
      this.val$frosting = frosting;
   }

   protected void applyTransformation(float interpolatedTime, Transformation transformation) {
      this.this$0.mText.setTranslationY((float)this.val$textTranslationMax * (1.0F - interpolatedTime));
      this.this$0.mText.setAlpha(interpolatedTime * interpolatedTime);
      if(this.val$frosting != 0) {
         // setImageAlpha takes 0–255 and needs API 16; older devices use the float setAlpha
         // instead.
         if(Build.VERSION.SDK_INT >= 16) {
            this.this$0.mWindowsFrosting.setImageAlpha((int)(255.0F * interpolatedTime));
         } else {
            this.this$0.mWindowsFrosting.setAlpha(interpolatedTime);
         }
      }

   }
}
