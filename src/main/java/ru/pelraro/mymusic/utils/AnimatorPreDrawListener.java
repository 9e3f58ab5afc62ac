/*
 * Animates visible ListView rows from their old positions to their new ones on the first pre-draw
 * pass after the data changes. It reads the item-id-to-old-top map filled by ListItemAnimator.
 * Rows found in the map slide from their old top, and rows not found slide in from one row-height
 * away. The map is then emptied. Only the first row that animates gets the end action that
 * re-enables the list.
 */
package ru.pelraro.mymusic.utils;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;

class AnimatorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ViewTreeObserver observer;
    final ListView listView;
    final ListAdapter adapter;
    final HashMap itemTops;
    final ListItemAnimator owner;

    AnimatorPreDrawListener(
            final ListItemAnimator owner,
            ViewTreeObserver observer,
            ListView listView,
            ListAdapter adapter,
            HashMap itemTops
    ) {
        this.owner = owner;
        this.observer = observer;
        this.listView = listView;
        this.adapter = adapter;
        this.itemTops = itemTops;
    }

    @Override
    public boolean onPreDraw() {
        // Unregistering first makes this run for one frame only; otherwise each later redraw would
        // restart the slides.
        observer.removeOnPreDrawListener(this);
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        boolean hasEndAction = true;
        for (int i = 0; i < listView.getChildCount(); ++i) {
             View child = listView.getChildAt(i);
             long itemId = adapter.getItemId(firstVisiblePosition + i);
             Integer startTop = (Integer) itemTops.get(itemId);
             int top = child.getTop();
             if (startTop != null) {
                  // the item was already visible
                  if (startTop != top) {
                       int delta = startTop - top;
                       // For example, old top 200 and new top 80 give a delta of 120, so the row
                       // starts 120 px lower and slides up to rest.
                       child.setTranslationY(delta);
                       child.animate().setDuration(ANIMATION_DURATION).translationY(0);
                       if (hasEndAction) {
                            hasEndAction = false;
                            child.animate().withEndAction(new EnableListRunnable(this));
                       }
                  }
             } else {
                  // animate new views along with the others
                  int childHeight = child.getHeight() + listView.getDividerHeight();
                  // A new row at index 0 enters from above and any other row from below. For
                  // example, row height 100 plus divider 2 at top 300 starts at 402.
                  startTop = top + (i > 0 ? childHeight : -childHeight);
                  int delta = startTop - top;
                  child.setTranslationY(delta);
                  child.animate().setDuration(ANIMATION_DURATION).translationY(0);
                  if (hasEndAction) {
                       hasEndAction = false;
                      child.animate().withEndAction(new EnableListOnEndRunnable(this));
                  }
             }
        }
        itemTops.clear();
        return true;
    }

    private static final long ANIMATION_DURATION = 250;
}
