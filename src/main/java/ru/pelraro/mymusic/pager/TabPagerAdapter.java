package ru.pelraro.mymusic.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter whose pages come from a list of FragmentInfo records. It also tracks which
 * positions currently hold a created fragment.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    private final ArrayList fragmentInfos = new ArrayList();
    /**
     * Position-to-fragment map. An entry is filled in instantiateItem and dropped in
     * destroyItem, so it only holds fragments between those two calls.
     */
    private SparseArray activeFragments;

    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        activeFragments = new SparseArray();
        this.context = context;
    }

    /**
     * Pages are appended, so a page's position is the order in which it was added. titleResId must
     * name a string resource, because getPageTitle passes it to getString.
     */
    public void addFragment(int titleResId, Class fragmentClass, Bundle args) {
        FragmentInfo ri = new FragmentInfo(this, titleResId, fragmentClass, args);
        fragmentInfos.add(ri);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int i) {
        // Builds a new fragment on every call. Fragment.instantiate needs fragmentClass to have a
        // public no-argument constructor, and it passes args, which may be null, unchanged. An
        // out-of-range i throws IndexOutOfBoundsException.
        FragmentInfo ri = (FragmentInfo) fragmentInfos.get(i);
        return Fragment.instantiate(context, ri.fragmentClass.getName(), ri.args);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);
        // Replaces any fragment recorded earlier for the same position.
        activeFragments.put(position, f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        activeFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragmentInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(((FragmentInfo) fragmentInfos.get(position)).titleResId);
    }

    /**
     * Returns null for a position that has no recorded fragment, either never created or already
     * removed.
     */
    public Fragment getActiveFragment(int position) {
        return (Fragment) activeFragments.get(position);
    }
}
