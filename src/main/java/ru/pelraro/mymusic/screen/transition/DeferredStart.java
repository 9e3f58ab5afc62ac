/*
 * Runnable that, when run, calls start on the followUp of the TransitionController it was given.
 */
package ru.pelraro.mymusic.screen.transition;

class DeferredStart implements Runnable {

    final TransitionController controller;

    DeferredStart(TransitionController controller) {
        this.controller = controller;
    }


    @Override
    public void run() {
        controller.followUp.start();
    }
}
