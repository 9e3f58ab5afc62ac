/*
 * Sets the margins to the page height while the search field has focus and back to zero when focus
 * leaves; it does nothing before the empty layout exists.
 */
package ru.pelraro.mymusic.screen.followers;

import android.view.View;

class SearchFocusChangeListener implements android.view.View.OnFocusChangeListener {

    final FriendListFragment fragment;

    SearchFocusChangeListener(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(this.fragment.emptyLayout != null) {
            if(hasFocus) {
                this.fragment.setMargins(0, this.fragment.getPageHeight());
            } else {
                this.fragment.setMargins(0, 0);
            }
        }

    }
}
