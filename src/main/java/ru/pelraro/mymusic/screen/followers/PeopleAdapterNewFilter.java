/*
 * Filters PeopleAdapterNew by a case-insensitive substring match on full names, always over the
 * full unfiltered list. An empty query yields null, which clears the adapter's filter when
 * published.
 */
package ru.pelraro.mymusic.screen.followers;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Filter;

import com.lanberen.hlplib.threading.BlockRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ru.pelraro.mymusic.api.model.UserInfo;

class PeopleAdapterNewFilter extends Filter {
    final PeopleAdapterNew adapter;
    private final Handler mHandler = new Handler();

    public PeopleAdapterNewFilter(PeopleAdapterNew adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(final CharSequence sequence) {
        // The scan is a Callable passed to BlockRunner with a Handler bound to the looper of the
        // thread that created this filter.
        return TextUtils.isEmpty(sequence) ? null : (FilterResults) BlockRunner.run(mHandler, new Callable<FilterResults>() {
            @Override
            public FilterResults call() {
                final String filterString = sequence.toString().toLowerCase();
                final List filterResult = new ArrayList();

                for (UserInfo friend : (List<UserInfo>) adapter.mFriends) {
                    // Both strings are lowercased, so "an" matches "Anna". Friends with empty
                    // names are skipped.
                    if (!TextUtils.isEmpty(friend.fullName) && friend.fullName.toLowerCase().contains(filterString)) {
                        filterResult.add(friend);
                    }
                }

                final FilterResults results = new FilterResults();
                results.values = filterResult;
                results.count = filterResult.size();

                return results;
            }
        });
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Null results restore mFriends as the shown list.
        adapter.mFriendsFiltered = results == null ? null : (List) results.values;
        adapter.notifyDataSetChanged();
    }
}
