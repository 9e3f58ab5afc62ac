/*
 * Runs a task after a start delay through a Delay. When the period is positive, the task then
 * repeats every period, and stop cancels the pending run.
 */
package com.lanberen.hlplib.utils;

public class Timer {
  final Runnable    mRunnable;
  final long        mPeriod;
  final Delay       mDelay;

  public Timer(final Runnable run, final long period) {
    this.mRunnable = run;
    this.mPeriod = period;
    this.mDelay = new Delay(new TimerRunnable());
  }

  public static Timer startNewTimer(final Runnable run, final long start,
      final long period) {
    Timer timer;
    timer = new Timer(run, period);
    timer.start(start);
    return timer;
  }

  public void start(final long time) {
    this.mDelay.delay(time);
  }

  public void stop() {
    this.mDelay.cancel();
  }

  class TimerRunnable implements Runnable {
    @Override
    public void run() {
      // The next run is requested before the task runs, so a task that throws still leaves the
      // next run scheduled.
      if (Timer.this.mPeriod > 0) {
        Timer.this.mDelay.delay(Timer.this.mPeriod);
      }
      Timer.this.mRunnable.run();
    }
  }
}
