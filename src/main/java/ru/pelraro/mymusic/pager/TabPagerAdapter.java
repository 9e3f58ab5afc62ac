package ru.pelraro.mymusic.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.br;
import android.support.v4.app.ci;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter whose pages come from a list of FragmentInfo records. It also tracks which
 * positions currently hold a created fragment.
 */
public class TabPagerAdapter extends ci {
    private final Context context;
    private final ArrayList fragmentInfos = new ArrayList();
    /**
     * Position-to-fragment map. An entry is filled in a(ViewGroup, int) and dropped in
     * a(ViewGroup, int, Object), so it only holds fragments between those two calls.
     */
    private SparseArray activeFragments;

    public TabPagerAdapter(br fm, Context context) {
        super(fm);
        activeFragments = new SparseArray();
        this.context = context;
    }

    /**
     * Pages are appended, so a page's position is the order in which it was added. titleResId must
     * name a string resource, because c(int) passes it to getString.
     */
    public void addFragment(int titleResId, Class fragmentClass, Bundle args) {
        FragmentInfo ri = new FragmentInfo(this, titleResId, fragmentClass, args);
        fragmentInfos.add(ri);
        c();
    }

    @Override
    public Fragment a(int i) {
        // Builds a new fragment on every call. Fragment.instantiate needs fragmentClass to have a
        // public no-argument constructor, and it passes args, which may be null, unchanged. An
        // out-of-range i throws IndexOutOfBoundsException.
        FragmentInfo ri = (FragmentInfo) fragmentInfos.get(i);
        return Fragment.instantiate(context, ri.fragmentClass.getName(), ri.args);
    }

    @Override
    public Object a(ViewGroup container, int position) {
        Fragment f = (Fragment) super.a(container, position);
        // Replaces any fragment recorded earlier for the same position.
        activeFragments.put(position, f);
        return f;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        activeFragments.remove(position);
        super.a(container, position, object);
    }

    @Override
    public int b() {
        return fragmentInfos.size();
    }

    @Override
    public CharSequence c(int position) {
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
