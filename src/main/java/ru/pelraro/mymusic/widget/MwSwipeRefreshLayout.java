/*
 * Pull-to-refresh container that takes its spinner colours from three theme attributes and lets
 * horizontal drags pass to its children. canChildScrollUp looks up views with the ids scroll and
 * list to decide whether a pull may start. Lifting the finger clears an active refresh.
 */
package ru.pelraro.mymusic.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.ScrollView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.AppUtils;

public class MwSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Resolved in this order into colour resource ids through AppUtils, then passed to
     * setColorSchemeResources by setColors.
     */
    private int[] colorSchemeAttrs = {R.attr.colorPrimary, R.attr.colorPrimaryDark, R.attr.colorAccent};

    /**
     * Density-scaled distance that a horizontal drag must exceed before interception is refused.
     */
    private final int touchSlop;


    public MwSwipeRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        setColors(context);
    }


    public MwSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        setColors(context);
    }

    private void setColors(Context context) {
        setColorSchemeResources(AppUtils.resolveAttrResourceId(context, colorSchemeAttrs[0])
                , AppUtils.resolveAttrResourceId(context, colorSchemeAttrs[1])
                , AppUtils.resolveAttrResourceId(context, colorSchemeAttrs[2]));
    }


    /**
     * X position of the last ACTION_DOWN, read by the ACTION_MOVE check.
     */
    private float downX;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction() is compared unmasked, so a second finger's pointer-down and pointer-up
        // events fall straight through to super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 24 px, a down at x 100 and a move to x 130 differ by 30. That
                // move returns false without reaching super, so the child keeps the gesture.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * True when the content is scrolled away from its top. A visible ScrollView with id scroll is
     * checked first, then a RecyclerView or ListView with id list, and only then super.canChildScrollUp().
     */
    @Override
    public boolean canChildScrollUp() {
        boolean ret = false;
        View contentScroll = findViewById(R.id.scroll);
        // An invisible ScrollView is skipped, and the list checks below decide instead.
        if (contentScroll != null && contentScroll instanceof ScrollView && contentScroll.getVisibility() == View.VISIBLE) {
            ScrollView svContent = ((ScrollView) contentScroll);
            ret = svContent.getScrollY() > 0;
        } else {
            View listContent = findViewById(R.id.list);
            if (listContent instanceof RecyclerView) {
                RecyclerView lvContent = ((RecyclerView) listContent);
                // Requires a LinearLayoutManager. The list counts as scrolled when the first
                // visible item is past position 0 or the first child's top sits above the top
                // padding. An empty list never blocks the pull.
                ret = (lvContent != null && lvContent.getChildCount() > 0 && (((LinearLayoutManager) lvContent.getLayoutManager()).findFirstVisibleItemPosition() > 0 || lvContent.getChildAt(0)
                        .getTop() < lvContent.getPaddingTop()));
            } else if (listContent instanceof ListView) {
                ListView lvContent = ((ListView) listContent);
                ret = (lvContent != null && lvContent.getChildCount() > 0 && (lvContent.getFirstVisiblePosition() > 0 || lvContent.getChildAt(0)
                        .getTop() < lvContent.getPaddingTop()));
            } else {
                // Neither id matched a supported view type, so the library's own check decides.
                ret = super.canChildScrollUp();
            }
        }

        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // On release setRefreshing(false) runs whenever isRefreshing() is true; the event still reaches super
        // either way.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isRefreshing()) {
                setRefreshing(false);
            }
        }

        return super.onTouchEvent(event);
    }

}
