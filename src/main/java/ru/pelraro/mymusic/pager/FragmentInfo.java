/*
 * Holds one pager page: TabPagerAdapter.addFragment stores one per page, getItem instantiates
 * fragmentClass with args, and getPageTitle resolves titleResId.
 */
package ru.pelraro.mymusic.pager;

import android.os.Bundle;

class FragmentInfo {
    final TabPagerAdapter adapter;
    int titleResId;
    Class fragmentClass;
    Bundle args;

    FragmentInfo(TabPagerAdapter adapter, int titleResId, Class fragmentClass, Bundle args) {
        this.adapter = adapter;
        this.titleResId = titleResId;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }
}
