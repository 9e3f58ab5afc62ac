/*
 * Turns the app bar's collapse offset into fade effects on BlurredTabsActivity's views. While the
 * offset is within totalScroll, progress goes from 0 to 1: the content fades out, the title fades
 * in, and onScrollProgress gets the progress. Over the last toolbar height, the toolbar layout
 * fades out instead, and the shadow hides once the bar is fully collapsed.
 */
package ru.pelraro.mymusic.screen.blurredtabs;

import android.support.design.widget.AppBarLayout;
import android.view.View;

import ru.pelraro.mymusic.utils.UiUtils;

class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
	
	final BlurredTabsActivity activity;
	
	AppBarOffsetListener(BlurredTabsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// Progress at which the content is fully transparent: 0.7 in portrait, 0.4 in landscape.
		float transparentPercentage = UiUtils.isPortrait() ? 0.7f : 0.4f;
		float toolbarHeight = activity.getToolbar().getHeight();
		float barHeight = appBarLayout.getTotalScrollRange();
		// Collapse range before the toolbar itself starts to scroll away.
		float totalScroll = barHeight - toolbarHeight;
		// AppBarLayout reports zero or negative offsets; negating makes 0 mean expanded, growing
		// as the bar collapses.
		verticalOffset = -verticalOffset;
		
		// The shadow shows at every offset short of the full scroll range.
		if (verticalOffset < barHeight) {
			activity.shadowView.setVisibility(View.VISIBLE);
		} else {
			activity.shadowView.setVisibility(View.GONE);
		}
		
		if (verticalOffset <= totalScroll) {
			// Example: a scroll range of 500 and a toolbar of 100 give totalScroll 400, and an
			// offset of 240 gives progress 0.6.
			float progress = verticalOffset / totalScroll;
			if (progress < 0) {
				progress = 0;
			} else if (progress > 1) {
				progress = 1;
			}
			
			float contentViewAlpha;
			// The content fades linearly over a 0.3-wide window ending at the threshold; in
			// portrait at progress 0.6, alpha is (0.7-0.6)/0.3 ≈ 0.33.
			if (progress < transparentPercentage - 0.3f) {
				contentViewAlpha = 1;
			} else if (progress > transparentPercentage) {
				contentViewAlpha = 0;
			} else {
				contentViewAlpha = (transparentPercentage - progress) / 0.3f;
			}
			activity.contentContainer.setAlpha(contentViewAlpha);
			
			activity.onScrollProgress(progress);
			
			float titleAlpha;
			if (progress < transparentPercentage) {
				titleAlpha = 0;
			} else {
				// The title fades in over the 0.1 of progress after the threshold; in portrait at
				// 0.75 it gets alpha 0.5.
				titleAlpha = (progress - transparentPercentage) / 0.1f;
			}
			activity.titleView.setAlpha(titleAlpha);
			activity.toolbarLayout.setAlpha(1);
		} else {
			
			activity.contentContainer.setAlpha(0);
			activity.titleView.setAlpha(1);
			activity.onScrollProgress(1);
			
			// With range 500 and toolbar 100, an offset of 450 gives (500-450)/100 = 0.5 toolbar
			// alpha, reaching 0 when fully collapsed.
			float progress = (barHeight - verticalOffset) / toolbarHeight;
			if (progress < 0) {
				progress = 0;
			} else if (progress > 1) {
				progress = 1;
			}
			activity.toolbarLayout.setAlpha(progress);
		}
	}
}
