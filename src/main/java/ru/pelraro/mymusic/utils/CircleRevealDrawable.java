/*
 * Draws a looping circle in the theme's primary colour that grows from the canvas centre over a
 * tint that fades out, and animates itself by posting itself as a Runnable through the drawable
 * callback. start and run each advance progress one step and schedule the next frame 20 ms later,
 * so a cycle takes about 50 frames before it wraps back to zero. The running flag is set when a
 * frame is scheduled and cleared when frames are cancelled, and a progress of -1 marks a cycle
 * that has not begun.
 */
package ru.pelraro.mymusic.utils;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.AccelerateInterpolator;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.R;

public class CircleRevealDrawable extends Drawable implements Animatable, Runnable {

    private static final long FRAME_DELAY_MS = 20;
    private static final long CYCLE_DURATION_MS = 1000;
    /**
     * Each frame adds 20 / 1000 = 0.02 of a cycle, so progress reaches 1 after 50 frames.
     */
    private static final float PROGRESS_STEP = FRAME_DELAY_MS / (float) CYCLE_DURATION_MS;

    private final Paint paint = new Paint();
    private final int color;
    private final TimeInterpolator interpolator;

    private float progress;
    private boolean running;

    public CircleRevealDrawable(Context context) {
        color = AndroidUtils.resolveThemeAttribute(context, R.attr.colorPrimary).data;
        interpolator = new AccelerateInterpolator(2f);
        // -1 means not started; advance turns it into 0 on the first frame instead of adding a
        // step.
        progress = -1;
    }

    private int withAlpha(int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Linear interpolation truncated toward zero; start 0x7F, end 0x33 and phase 0.5 give 127 +
     * (int) -38 = 89.
     */
    private int lerp(int start, int end, float phase) {
        return start + (int) ((end - start) * phase);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isRunning()) {
            // Static tint while the animation is not running.
            canvas.drawColor(withAlpha(0x33));
            return;
        }
        // Fade out the tinted background during the first 80% of the cycle.
        if (progress < 0.8f) {
            // Scaling by 1.25 maps progress 0..0.8 onto 0..1, so the tint reaches alpha 0 just as
            // this branch stops drawing; at progress 0.4 the alpha is 51 + (int) -25.5 = 26.
            canvas.drawColor(withAlpha(lerp(0x33, 0, progress * 1.25f)));
        }
        // Draw the reveal circle itself.
        int color = withAlpha(lerp(0x7F, 0x33, progress));
        // The division is done in integers before the cast, so an odd width of 101 gives a centre
        // of 50.
        float centerX = (float) (canvas.getWidth() / 2);
        float centerY = (float) (canvas.getHeight() / 2);
        // The full radius is half the canvas diagonal, which reaches the corners; the accelerating
        // interpolator keeps the circle small early and grows it fast near the end of each cycle.
        float radius = (float) Math.sqrt(centerX * centerX + centerY * centerY) * interpolator.getInterpolation(progress);
        paint.setColor(color);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (!isRunning()) {
            advance();
            scheduleFrame();
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            // Resetting to -1 makes the next start begin again from 0.
            progress = -1;
            cancelFrame();
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        advance();
        scheduleFrame();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean previouslyVisible = super.setVisible(visible, restart);
        if (visible) {
            // super.setVisible returns true only when visibility actually changed, so frames
            // resume when a stopped drawable turns visible; restart begins the cycle again at
            // zero, otherwise frames continue from the stored progress.
            if (previouslyVisible && !isRunning()) {
                if (restart) {
                    progress = -1;
                    start();
                } else {
                    scheduleFrame();
                }
            }
        } else {
            // Hiding cancels pending frames and clears running but keeps progress, so a later show
            // without restart continues from the same point.
            cancelFrame();
        }
        return previouslyVisible;
    }

    private void advance() {
        if (progress < 0) {
            progress = 0;
        } else {
            progress += PROGRESS_STEP;
            // Wrapping to 0 instead of stopping makes the animation loop until stop or hide.
            if (progress >= 1) {
                progress = 0;
            }
        }
        invalidateSelf();
    }

    private void scheduleFrame() {
        // running is set here and not in start, so run and setVisible also mark the drawable as
        // running.
        running = true;
        long next = SystemClock.uptimeMillis() + FRAME_DELAY_MS;
        scheduleSelf(this, next);
    }

    private void cancelFrame() {
        unscheduleSelf(this);
        running = false;
    }
}
