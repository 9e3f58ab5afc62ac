/*
 * Header row for SimplePeopleFragment. Its text is the fragment's title for the count2 value of
 * the current DataHolder, set again each time the header view is bound.
 */
package ru.pelraro.mymusic.base;

import android.view.View;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.HeaderItem;

class TotalCountHeader extends HeaderItem {
    final SimplePeopleFragment fragment;

    public TotalCountHeader(SimplePeopleFragment fragment) {
        super(R.layout.header_friends_total_count, 0, 1);
        this.fragment = fragment;
    }

    @Override
    public void bindView(View view) {
        TextView totalCount = (TextView) view.findViewById(R.id.total_count);
        totalCount.setText(fragment.getTitle(((SimplePeopleFragment.DataHolder) fragment.getData()).count2));
    }
}
