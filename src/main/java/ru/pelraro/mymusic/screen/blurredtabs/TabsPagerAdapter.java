/*
 * Supplies BlurredTabsActivity's pager with one fragment per TabInfo, made by reflection. Each
 * fragment the pager uses is recorded by position so PageChangeListener can look it up. Tab titles
 * come from the TabInfo string resources.
 */
package ru.pelraro.mymusic.screen.blurredtabs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

class TabsPagerAdapter extends FragmentPagerAdapter {
	
	private final Context appContext;
	private final TabInfo[] tabs;
	private final Bundle arguments;
	/**
	 * Keyed by tab position; entries are overwritten when a position is instantiated again and are
	 * never removed.
	 */
	SparseArray fragmentCache = new SparseArray();
	
	public TabsPagerAdapter(FragmentManager fm, Context appContext, TabInfo[] tabs, Bundle arguments) {
		super(fm);
		// Holds the application context rather than the activity, since only string resources are
		// read from it.
		this.appContext = appContext.getApplicationContext();
		this.tabs = tabs;
		this.arguments = arguments;
	}
	
	@Override
	public Fragment getItem(int position) {
		try {
			// newInstance needs a public no-argument constructor; any failure is rethrown as a
			// RuntimeException.
			Fragment fragment = (Fragment) tabs[position].fragmentClass.newInstance();
			// The same Bundle object is passed to every tab fragment.
			fragment.setArguments(arguments);
			return fragment;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// FragmentPagerAdapter can return a fragment the FragmentManager already holds instead of
		// calling getItem, so caching here covers both cases.
		Fragment result = (Fragment) super.instantiateItem(container, position);
		fragmentCache.put(position, result);
		return result;
	}
	
	public SparseArray getFragmentCache() {
		return fragmentCache;
	}
	
	@Override
	public int getCount() {
		return tabs.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return appContext.getText(tabs[position].titleRes);
	}
	
	public int indexOfFragment(Class fragmentClass) {
		for (int i = 0; i < tabs.length; i++) {
			// Compares classes by identity and returns the first match, or -1 when no tab uses the
			// class.
			if (tabs[i].fragmentClass == fragmentClass) {
				return i;
			}
		}
		return -1;
	}
}
