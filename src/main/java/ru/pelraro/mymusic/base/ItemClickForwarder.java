/*
 * Forwards list item clicks to the fragment's onItemClick hook, which does nothing unless a
 * subclass overrides it.
 */
package ru.pelraro.mymusic.base;

import android.view.View;
import android.widget.AdapterView;

class ItemClickForwarder implements AdapterView.OnItemClickListener {
    final LegacyListFragment fragment;

    ItemClickForwarder(LegacyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.fragment.onItemClick(parent, view, position, id);
    }
}
