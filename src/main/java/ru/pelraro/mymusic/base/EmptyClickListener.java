/*
 * Click listener for the list fragment's retry buttons; it reloads the list, showing progress
 * first.
 */
package ru.pelraro.mymusic.base;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final LegacyListFragment fragment;

    EmptyClickListener(LegacyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reloadList();
    }
}
