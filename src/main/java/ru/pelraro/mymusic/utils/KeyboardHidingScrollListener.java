/*
 * Hides the soft keyboard when the user starts dragging a RecyclerView or touch-scrolling an
 * AbsListView, then gives focus to the list so no text field keeps it. One instance serves either
 * kind of list; onScroll is required by the AbsListView interface and does nothing.
 */
package ru.pelraro.mymusic.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

public class KeyboardHidingScrollListener extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener {

    private Context context;

    public KeyboardHidingScrollListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);
        // Only the user-drag state acts; settling and idle states leave the keyboard as it is.
        switch (state) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                recyclerView.requestFocus();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                view.requestFocus();
                break;
        }
    }
}
