/*
 * Hides the soft keyboard opened for the search view once the user starts dragging the list, and
 * moves focus to the list; scroll position changes are ignored.
 */
package ru.pelraro.mymusic.screen.followers;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class HideKeyboardOnScrollListener implements OnScrollListener {

    final FriendListFragment fragment;
    final AbsListView listView;

    HideKeyboardOnScrollListener(FriendListFragment fragment, AbsListView abslistview) {
        this.fragment = fragment;
        this.listView = abslistview;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            // Only the start of a touch scroll acts; fling and idle states pass through.
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL : {
                InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fragment.searchView.getWindowToken(), 0);
                // Focus moves to the list, away from the search field.
                this.listView.requestFocus();
            }
        }
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k) {

    }
}
