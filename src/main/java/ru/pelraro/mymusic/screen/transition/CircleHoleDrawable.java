/*
 * Dims the whole drawable with translucent black, leaving a clear circle around a point.
 * TutorialFragment and the zoom animations call setCircle on each frame and then invalidateSelf.
 * The getters let the fragment read the previous circle before it starts a new animation. setAlpha
 * and setColorFilter have no effect.
 */
package ru.pelraro.mymusic.screen.transition;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

public class CircleHoleDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float radius;
    /**
     * Rebuilt by setCircle so that it always matches the current centre and radius, because draw
     * clips with it.
     */
    private Path path;

    //black with 80% opacity
    private static final int BACKGROUND_COLOR = 0xCC000000;

    public CircleHoleDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(BACKGROUND_COLOR);
        paint.setStrokeWidth(2);
    }

    @Override
    public void draw(Canvas canvas) {
        //the hole is drawn only for a positive radius
        if (radius > Float.MIN_NORMAL) {
            // The stroke is drawn before the clip, so its anti-aliased edge softens the border of
            // the hole. The clip then excludes the circle, so drawColor fills only the area
            // outside it.
            canvas.drawCircle(centerX, centerY, radius, paint);
            canvas.clipPath(path, Region.Op.DIFFERENCE);
        }
        canvas.drawColor(BACKGROUND_COLOR);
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

    /**
     * Callers must invalidate the drawable afterwards, because nothing here triggers a redraw.
     */
    public void setCircle(float centerX, float centerY, float radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        path = new Path();
        this.radius = radius;
        path.addCircle(this.centerX, this.centerY, this.radius, Path.Direction.CW);
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getRadius() {
        return radius;
    }
}
