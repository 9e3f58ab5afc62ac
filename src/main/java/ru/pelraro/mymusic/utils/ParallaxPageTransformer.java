/*
 * Gives ViewPager pages a parallax effect: on each page callback it finds the child with viewId,
 * shifts it against the scroll and shrinks pages that are not exactly centered by edgeOffset
 * pixels of their width.
 */
package ru.pelraro.mymusic.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ParallaxPageTransformer implements ViewPager.PageTransformer {

    private int viewId;
    private int edgeOffset = 0;
    private float translationFactor = 0.2f;

    public ParallaxPageTransformer(int viewId) {
        this.viewId = viewId;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void transformPage(View view, float position) {
        View target = view.findViewById(viewId);
        if(null == target) return;

        // Only pages strictly between positions -1 and 1 change; pages outside keep their last
        // transform.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && 1 > position && -1 < position) {
            // Example: width 400, position 0.5 and factor 0.2 shift the child by -40 pixels.
            target.setTranslationX(-target.getWidth() * position * translationFactor);

            // Page width 400 with edgeOffset 40 gives scale 0.9; only a page exactly at 0 gets
            // scale 1.
            float scaleFactor = ((float)view.getWidth() - edgeOffset) / view.getWidth();
            if (position == 0) {
                view.setScaleX(1);
                view.setScaleY(1);
            } else {
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }
        }
    }

    public void setEdgeOffset(int edgeOffset) {
        this.edgeOffset = edgeOffset;
    }

    public void setTranslationFactor(float translationFactor) {
        this.translationFactor = translationFactor;
    }

}
