/*
 * Animates ListView rows from their old places to their new ones after a data change. prepare
 * records the top of each visible row by adapter item id. After the data changes,
 * scheduleAnimations adds a one-shot pre-draw listener that gives each moved or newly shown row a
 * Y translation matching its old place and animates it to zero. Both run only on Jelly Bean and
 * later; on older platforms the data simply changes. prepare must come before the change and
 * scheduleAnimations after it, which removeItem does around ArrayAdapter.remove.
 */
package ru.pelraro.mymusic.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;

import ru.pelraro.mymusic.base.tracklist.EndlessAdapter;

public class ListViewDatasetChangeAnimator
{
    /**
     * In milliseconds, as passed to ViewPropertyAnimator.setDuration.
     */
    private static final long ANIM_DURATION = 250;

    private ListView mListView;
    private ListAdapter mAdapter;
    /**
     * Boxed Long item id to Integer top in pixels, filled by prepareInternal and read once by the
     * pre-draw listener.
     */
    private HashMap mItemIdTopMap = new HashMap();

    public ListViewDatasetChangeAnimator(ListView listView)
    {
        mListView = listView;
        // The adapter is captured once here, so the list must already have its adapter; for an
        // EndlessAdapter, the adapter from getWrappedAdapter is used.
        if (mListView.getAdapter() instanceof EndlessAdapter)
            mAdapter = ((EndlessAdapter) mListView.getAdapter()).getWrappedAdapter();
        else
            mAdapter = mListView.getAdapter();
    }

    public void prepare()
    {
        int apiVersion = Build.VERSION.SDK_INT;
        // withEndAction, used by the animation, needs API 16.
        if (apiVersion >= Build.VERSION_CODES.JELLY_BEAN)
            prepareInternal();
    }

    public void scheduleAnimations()
    {
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion >= Build.VERSION_CODES.JELLY_BEAN)
            scheduleAnimationsInternal();
    }

    public void removeItem(int position)
    {
        // Throws ClassCastException unless the adapter is an ArrayAdapter; position indexes that
        // adapter.
        final ArrayAdapter adapter = (ArrayAdapter) mAdapter;
        prepare();
        // ArrayAdapter.remove notifies the list by default, which brings the layout the pre-draw
        // listener waits for.
        adapter.remove(adapter.getItem(position));
        scheduleAnimations();
    }

    private void prepareInternal()
    {
        // Calculate current item positions.
        // We will use to this params to animate item.
        final ListView listView = mListView;
        final ListAdapter adapter = mAdapter;
        final HashMap itemIdTopMap = mItemIdTopMap;
        itemIdTopMap.clear();
        int position = listView.getFirstVisiblePosition();
        for (int i = 0; i < listView.getChildCount(); i++)
        {
            View child = listView.getChildAt(i);
            // Child i shows adapter position first+i; rows are matched later only by this id, so
            // ids must stay the same across the change.
            long itemId = adapter.getItemId(position + i);
            itemIdTopMap.put(itemId, child.getTop());
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void scheduleAnimationsInternal()
    {
        // OnPreDrawListener will be invoked when new item positions will be calculated.
        // It's time to animate!
        final ListView listView = mListView;
        final ListAdapter adapter = mAdapter;
        final HashMap itemIdTopMap = mItemIdTopMap;
        final ViewTreeObserver observer = listView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // Removed at the first pre-draw, so the animation runs once per schedule.
                observer.removeOnPreDrawListener(this);
                int position = listView.getFirstVisiblePosition();
                boolean lastChild = true;
                for (int i = 0; i < listView.getChildCount(); i++)
                {
                    final View child = listView.getChildAt(i);
                    long itemId = adapter.getItemId(position + i);
                    Integer oldTop = (Integer) itemIdTopMap.get(itemId);
                    final int newTop = child.getTop();
                    // A row that was not on screen before slides in by one row plus divider: for
                    // height 100 and divider 2, it starts 102 px below, or above if it is the
                    // first child.
                    if (oldTop == null)
                    {
                        int delta = child.getHeight() + listView.getDividerHeight();
                        if (i <= 0)
                            delta = -delta;
                        // Works out to delta.
                        child.setTranslationY(newTop + delta - newTop);
                        child.animate().setDuration(ANIM_DURATION).translationY(0);
                        // The flag is cleared after the first row that animates, so only that
                        // row's end action re-enables the ListView.
                        if (lastChild)
                        {
                            child.animate().withEndAction(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    listView.setEnabled(true);
                                }
                            });
                            lastChild = false;
                        }
                    }
                    else if (oldTop != newTop)
                    {
                        // A row that moved from 300 to 200 starts translated +100, so it is drawn
                        // where it was, then slides to 0.
                        child.setTranslationY(oldTop - newTop);
                        child.animate().setDuration(ANIM_DURATION).translationY(0);
                        if (lastChild)
                        {
                            child.animate().withEndAction(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    listView.setEnabled(true);
                                }
                            });
                            lastChild = false;
                        }
                    }
                }
                itemIdTopMap.clear();
                // Returning true lets the current frame draw with the new translations.
                return true;
            }
        });
    }
}
