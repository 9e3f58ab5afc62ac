/*
 * Animates a preview indicator. While stopped it fills with the accent color at a fixed alpha;
 * while running it redraws a fading background and a growing circle on each frame. start and run
 * both advance mTimeFactor and post this Runnable again FRAME_DURATION later through scheduleSelf,
 * so frames continue until stop or hiding unschedules it. mTimeFactor loops from 0 towards 1, and
 * -1 means the next frame begins a fresh cycle.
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

import com.lanberen.hlplib.utils.Utils;

import ru.pelraro.mymusic.R;

/**
* Анимация предпрослушивания композиции.
* <p>Полотно заливается цветом из атрибута темы, поверх которого из центра изображения
* расходится круг. Максимальный радиус круга равен половине диагонали. За время расширения
* прозрачность круга увеличивается, а фоновая заливка плавно исчезает.</p>
* <p>Основное применение: фоновое изображение строки списка композиций.</p>
*/
public class TrackPreviewDrawable extends Drawable implements Animatable, Runnable {


    /**
     * Фоновое затемнение полотна.
     */
    private static final int BACKGROUND_ALPHA = 51;

    /**
     * Начальная непрозрачность кружка.
     */
    private static final int CIRCLE_ALPHA = 127;

    /**
     * Длительность цикла анимации, мс.
     */
    private static final long DURATION = 1000;

    /**
     * Длительность кадра, мс.
     */
    private static final long FRAME_DURATION = 20;
    /**
     * Приращение времени анимации за кадр.
     */
    private static final float DELTA_TIME_FACTOR = 1F / (float) (DURATION / FRAME_DURATION);


    private final Paint mPaint = new Paint();
    private final int mCircleColor;
    private final TimeInterpolator mInterpolator;
    /**
     * Progress in [0, 1) while running; with DURATION 1000 and FRAME_DURATION 20,
     * DELTA_TIME_FACTOR is 1/50, so 50 frames make one cycle.
     */
    private float mTimeFactor;
    private boolean mRunning;

    public TrackPreviewDrawable(Context context) {
        mCircleColor = Utils.resolveAttribute(context, R.attr.colorAccent).data;
        mInterpolator = new AccelerateInterpolator(2F);
        mTimeFactor = -1;
    }

    private int getColor(int alpha) {
        return Color.argb(alpha, Color.red(mCircleColor), Color.green(mCircleColor), Color.blue(mCircleColor));
    }

    /**
     * Linear blend from alphaStart to alphaEnd; for 127 to 51 at f = 0.5 it gives 127 - 38 = 89.
     */
    private int getAlpha(int alphaStart, int alphaEnd, float f) {
        return (int) ((float) (alphaEnd - alphaStart) * f) + alphaStart;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isRunning()) {
            canvas.drawColor(getColor(BACKGROUND_ALPHA));
        } else {
            // The factor 1.25 makes the background fade from 51 to 0 over the first 80% of the
            // cycle; after that it is not drawn.
            if (mTimeFactor < 0.8F) {
                int blendAlpha = getAlpha(BACKGROUND_ALPHA, 0, mTimeFactor * 1.25F);
                canvas.drawColor(getColor(blendAlpha));
            }
            // Circle alpha falls from 127 towards 51 across the cycle.
            int alpha = getAlpha(CIRCLE_ALPHA, BACKGROUND_ALPHA, mTimeFactor);
            int color = getColor(alpha);
            float cx = canvas.getWidth() / 2;
            float cy = canvas.getHeight() / 2;
            // Half the diagonal times the interpolated progress. AccelerateInterpolator with
            // factor 2 returns t to the fourth power, so at t = 0.5 the radius is 1/16 of its
            // maximum.
            float cr = (float) Math.sqrt(cx * cx + cy * cy) * mInterpolator.getInterpolation(mTimeFactor);
            mPaint.setColor(color);
            canvas.drawCircle(cx, cy, cr, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // The first frame moves mTimeFactor from -1 to 0, and schedule marks the drawable running.
        if (!isRunning()) {
            nextFrame();
            schedule();
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            // Resetting to -1 makes the next start begin a new cycle, and draw falls back to the
            // static fill.
            mTimeFactor = -1;
            unschedule();
        }
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void run() {
        nextFrame();
        schedule();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean b = super.setVisible(visible, restart);
        // Only a change to visible while not running matters: with restart the cycle begins again
        // from 0, otherwise frames resume from the kept mTimeFactor. Hiding only unschedules, so
        // progress is kept.
        if (visible) {
            if (b && !isRunning())
                if (restart) {
                    mTimeFactor = -1;
                    stop();
                    start();
                } else {
                    schedule();
                }
        } else {
            unschedule();
        }
        return b;
    }

    /**
     * Wraps back to 0 once progress reaches 1; invalidateSelf asks the host to redraw with the new
     * value.
     */
    private void nextFrame() {
        if (mTimeFactor < 0)
            mTimeFactor = 0F;
        else {
            mTimeFactor += DELTA_TIME_FACTOR;
            if (mTimeFactor >= 1F)
                mTimeFactor = 0F;
        }
        invalidateSelf();
    }

    private void schedule() {
        mRunning = true;
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DURATION);
    }

    private void unschedule() {
        unscheduleSelf(this);
        mRunning = false;
    }
}
