/*
 * Applies a parallax effect to each ViewPager page. A child view, found by id, is shifted against
 * the scroll direction, and pages away from the center are scaled down by a fixed pixel border.
 * setBorder and setSpeed adjust the two factors that transformPage reads on each scroll frame.
 */
package ru.pelraro.mymusic.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ParallaxPagerTransformer implements ViewPager.PageTransformer {

    /**
     * The id of the child view inside each page that gets the parallax shift.
     */
    private int id;
    /**
     * Pixels taken off the page width to compute the scale for off-center pages. The default of 0
     * means no scaling.
     */
    private int border = 0;
    private float speed = 0.2f;

    public ParallaxPagerTransformer(int id) {
        this.id = id;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void transformPage(View view, float position) {
        View parallaxView = view.findViewById(id);
        // Pages without the child view, or API levels not above Honeycomb, are left untouched.
        if (parallaxView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Only pages at least partly on screen, with position strictly between -1 and 1, are
            // transformed.
            if (position > -1 && position < 1) {
                float width = parallaxView.getWidth();
                // The shift is opposite to the position. For example, a child 400 px wide at
                // position 0.5 with speed 0.2 moves by -40 px.
                parallaxView.setTranslationX(-(width * position * speed));
                float value = (view.getWidth() - border);
                // For example, a 1000 px page with border 100 gets a scale of 0.9. The scale does
                // not depend on how far the page is from the center.
                float scale = value / ((float) view.getWidth());

                // Only the exactly centered page is restored to full size. Any page in motion uses
                // the reduced scale.
                if (position == 0)
                {
                    view.setScaleX(1F);
                    view.setScaleY(1F);
                }
                else {
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }

            }
        }
    }

    /**
     * Set the border by which off-center pages are scaled down
     * @param border in pixels
     */
    public void setBorder(int border) {
        this.border = border;
    }

    /**
     * Set parallax speed
     * @param speed translation factor relative to the view width
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
