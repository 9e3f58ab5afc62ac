/*
 * Scales and shades each cover card according to its distance from the centre of the pager.
 */
package ru.pelraro.mymusic.screen.main;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanberen.hlplib.utils.PagerViewHolder;

public class CardPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float absPosition = Math.abs(position);
        // Position 0 is the centred page and ±1 its neighbours; pages farther away get the same
        // effect as a neighbour.
        if (absPosition > 1) {
            absPosition = 1;
        }
        TrackCardHolder row = (TrackCardHolder) PagerViewHolder.fromView(page);
        row.fadeView.setAlpha(absPosition);
        // Scale runs from 1 at the centre to SCALE_FACTOR at distance 1; at position 0.5 the fade
        // alpha is 0.5 and the scale is 1 - 0.1 * 0.5 = 0.95.
        float scale = 1 - ((1 - CoverPagerAdapter.SCALE_FACTOR) * absPosition);
        row.view.setScaleX(scale);
        row.view.setScaleY(scale);
    }
}
