/*
 * Matches the first TabLayout found, so that findImageForDrawable can limit its icon search to it.
 */
package ru.pelraro.mymusic.screen.transition;

import android.support.design.widget.TabLayout;
import android.view.View;

final class TabLayoutMatcher implements ViewMapper {

    @Override
    public View map(View view) {
        return findTabLayout(view);
    }

    public TabLayout findTabLayout(View view) {
        return view instanceof TabLayout ? (TabLayout) view : null;
    }
}
