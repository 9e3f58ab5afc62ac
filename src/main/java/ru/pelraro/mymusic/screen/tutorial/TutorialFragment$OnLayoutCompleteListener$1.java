package ru.pelraro.mymusic.screen.tutorial;

class TutorialFragment$OnLayoutCompleteListener$1 implements Runnable {
   final TutorialFragment$OnLayoutCompleteListener this$1;

   TutorialFragment$OnLayoutCompleteListener$1(TutorialFragment$OnLayoutCompleteListener listener) {
      this.this$1 = listener;
   }

   /**
    * Runs layoutViews from the posted message, after the triggering layout pass has returned.
    */
   public void run() {
      ((TutorialFragment$OnLayoutCompleteListener)this.this$1).this$0.layoutViews();
   }
}
