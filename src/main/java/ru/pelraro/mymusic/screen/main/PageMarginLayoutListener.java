/*
 * Once the player pager has a size, computes a negative page margin from its width and height that
 * pulls neighbouring cover pages inwards, then unregisters itself.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.R;

class PageMarginLayoutListener implements View.OnLayoutChangeListener {
    final PlayerFragment fragment;

    PageMarginLayoutListener(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Without a pager, the listener stays registered and tries again at the next layout
        // change.
        if (fragment.playerPager != null) {
            int w = fragment.playerPager.getWidth();
            int h = fragment.playerPager.getHeight();
            int defaultPadding = fragment.getResources().getDimensionPixelSize(R.dimen.mw_player_cover_padding);
            // Example: with w 1080, h 900, a default padding of 48 px and density 3, wCoverPadding
            // is 90, margin 48, coverWidth 804, padding (804 - 723) / 2 = 40, and scroll 40 + 138
            // + 54 = 232, giving a margin of -232.
            int wCoverPadding = Math.max((w - h) / 2, defaultPadding);
            int margin = (int) AndroidUtils.dipToPx(fragment.getActivity(), 16);
            int coverWidth = w - (wCoverPadding + margin) * 2;
            // The 0.9 matches SCALE_FACTOR, so padding is half the width a card loses when it is
            // scaled down.
            int padding = (coverWidth - (int) (coverWidth * 0.9f)) / 2;
            int scroll = padding + (wCoverPadding + margin) + (int) AndroidUtils.dipToPx(fragment.getActivity(), 18);
            fragment.playerPager.setPageMargin(-scroll);
            fragment.playerPager.removeOnLayoutChangeListener(this);
        }
    }
}
