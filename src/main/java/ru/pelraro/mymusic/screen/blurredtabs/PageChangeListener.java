/*
 * When a page is selected, expands the app bar if that tab's fragment is a StateViewFragment in
 * the EMPTY state or a LegacyListFragment in mode 1. The fragment comes from the adapter's
 * position cache.
 */
package ru.pelraro.mymusic.screen.blurredtabs;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import ru.pelraro.mymusic.base.LegacyListFragment;
import ru.pelraro.mymusic.base.StateViewFragment;
import ru.pelraro.mymusic.base.ViewState;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	
	final BlurredTabsActivity activity;
	
	PageChangeListener(BlurredTabsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		TabsPagerAdapter adapter = (TabsPagerAdapter) activity.pager.getAdapter();
		// The cache is filled in instantiateItem; a position not there yet gives null, neither
		// check matches, and the bar is left alone.
		Fragment selectedFragment = (Fragment) adapter.getFragmentCache().get(position);
		
		boolean shouldExpandBar = false;
		if (selectedFragment instanceof StateViewFragment) {
			shouldExpandBar = ((StateViewFragment) selectedFragment).getState() == ViewState.EMPTY;
		}
		
		// For a fragment of both types, this check replaces the earlier result.
		if (selectedFragment instanceof LegacyListFragment) {
			shouldExpandBar = ((LegacyListFragment) selectedFragment).getMode() == 1;
		}
		
		if (shouldExpandBar) {
			activity.appBarLayout.setExpanded(true, true);
		}
	}
}
