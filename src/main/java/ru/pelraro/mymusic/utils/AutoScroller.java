/*
 * Scrolls the owning DragController's container while it runs. start posts this Runnable on a new
 * Handler, each run scrolls and then re-posts itself 100 ms later, and stop removes any pending
 * run. tickCount is never reset, so runs 1 to 19 scroll by 1, runs 20 to 59 by 3, and later runs
 * by 7.
 */
package ru.pelraro.mymusic.utils;

import android.os.Handler;

class AutoScroller implements Runnable {
    final DragController owner;
    private final boolean reverse;
    private Handler handler;
    private int tickCount;

    public AutoScroller(DragController owner, boolean reverse) {
        this.owner = owner;
        this.reverse = reverse;
    }

    @SuppressWarnings("MagicNumber")
    @Override
    public void run() {
        tickCount++;
        if (tickCount < 20) {
            scrollBy(1);
        } else if (tickCount < 60) {
            scrollBy(3);
        } else {
            scrollBy(7);
        }
        handler.postDelayed(this, 100);
    }

    public boolean isReverse() {
        return reverse;
    }

    public void start() {
        if (handler == null) {
            handler = new Handler();
            handler.post(this);
        }
    }

    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(this);
            handler = null;
        }
    }

    private void scrollBy(int amount) {
        // When reverse is false the amount is negated, giving -1, -3 or -7.
        if (!reverse) {
            amount = -amount;
        }
        owner.scrollContainerBy(owner.container, amount);
    }
}
