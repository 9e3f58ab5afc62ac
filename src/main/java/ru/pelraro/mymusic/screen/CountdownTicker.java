/*
 * Per-second tick for SleepTimerDialog's countdown; refreshDisplay reposts it, and a null
 * updateTask ends the chain.
 */
package ru.pelraro.mymusic.screen;

class CountdownTicker implements Runnable {
    final SleepTimerDialog dialog;

    CountdownTicker(final SleepTimerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.updateTask != null) {
            dialog.refreshDisplay();
        }
    }
}
